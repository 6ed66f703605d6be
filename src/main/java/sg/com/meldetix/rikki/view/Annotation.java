package sg.com.meldetix.rikki.view;

/**
 * One mark placed on a photo in AnnotationView: its shape, colour, size (radius), centre (x, y),
 * rotation (degree) and, for the text shape, its text. plus and sub grow or shrink the radius,
 * never past maxRadius and never down to nothing.
 */
public class Annotation {

	/** Radius a new shape starts with, before any plus or sub. */
	private final static float DEFAULT_RADIUS = 20;
	/** How much one plus or sub changes the radius; also the smallest radius allowed. */
	private final static float RADIUS_STEP = 2;

	protected int shape;
	protected int color;
	protected float radius = DEFAULT_RADIUS;
	protected int maxRadius;
	protected float x;
	protected float y;
	protected float degree;
	protected String text;

	public Annotation() {
	}

	/**
	 * Grows the radius by one step, stopping at maxRadius.
	 */
	public void plus() {
		this.radius += RADIUS_STEP;
		if (this.radius > this.maxRadius) {
			this.radius = this.maxRadius;
		}
	}

	/**
	 * Shrinks the radius by one step, stopping at one step so the mark stays visible.
	 */
	public void sub() {
		this.radius -= RADIUS_STEP;
		if (this.radius < RADIUS_STEP) {
			this.radius = RADIUS_STEP;
		}
	}

	public int getShape() {
		return shape;
	}

	public void setShape(int shape) {
		this.shape = shape;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public int getMaxRadius() {
		return maxRadius;
	}

	public void setMaxRadius(int maxRadius) {
		this.maxRadius = maxRadius;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getDegree() {
		return degree;
	}

	public void setDegree(float degree) {
		this.degree = degree;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
