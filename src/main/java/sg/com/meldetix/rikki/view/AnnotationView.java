/*
 * An image view where the user places marks over the shown picture: fixed shapes, scaled text, or
 * freehand strokes. startAnnotate creates a mark, appends it to the list and makes it current.
 * Touches then either extend the current freehand stroke or move the current fixed shape around
 * the view. onDraw repaints every listed mark in order with one shared Paint. It stores the Canvas
 * it receives, and every draw helper paints onto that stored Canvas. stopAnnotate pops the last
 * mark and makes the previous one current, acting as undo.
 */
package sg.com.meldetix.rikki.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class AnnotationView extends ImageView implements View.OnTouchListener {
    private final static float KEY_STROKE_WIDTH = 4;
    private final static float TEXTSIZE = 45;
    /**
     * Replaced on every onDraw; the draw helpers paint onto it, so they depend on a draw pass
     * having run.
     */
    private Canvas canvas = null;
    /**
     * Built by initPaint and set to null when the list empties; onDraw recolours it for each mark
     * before drawing.
     */
    private Paint paint = null;
    /**
     * The mark that touches, resizing, rotation and shape changes act on; while it is null,
     * onTouch returns false and does not consume events.
     */
    private Annotation annotation = null;
    private List<Annotation> annotationList = new ArrayList<>();
    /**
     * Set by stopAnnotate and cleared by startAnnotate; while set, the next freehand touch-down
     * starts a fresh stroke instead of extending an older one.
     */
    private boolean deletedAnnotation;
    /**
     * Colour given to each new mark and to the paint; it stays -1 until changeColor is called.
     */
    private int lastColorUsed = -1;

    public AnnotationView(Context context) {
        super(context);
        setOnTouchListener(this);
        this.setDrawingCacheEnabled(true);
        setAdjustViewBounds(true);
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept so the draw helpers, which take no canvas parameter, can reach the canvas of this
        // pass.
        this.canvas = canvas;
        // Draws each mark in its own colour; the shape numbers are those onTouch knows (6 text).
        for (Annotation a : annotationList) {
            paint.setColor(a.getColor());
            // The int casts truncate, e.g. 12.7 becomes 12; circle and text keep the float values.
            int x = (int) a.getX(), y = (int) a.getY(), r = (int) a.getRadius();
            switch (a.getShape()) {
                case 0: drawCircle(a.getX(), a.getY(), a.getRadius()); break;
                case 1: drawArrow(x, y, r, a.getDegree()); break;
                case 2: drawRect(x, y, r); break;
                case 3: drawCross(x, y, r); break;
                case 4: drawTick(x, y, r, a.getDegree()); break;
                case 5: drawTriangle(x, y, r, a.getDegree()); break;
                case 6: drawText(a.getText(), x, y, a.getRadius(), a.getDegree()); break;
                case AnnotationCustom.KEY_SHAPE_CUSTOM: ((AnnotationCustom) a).drawStroke(canvas, paint); break;
            }
        }
    }


    public void drawText(String text, int x, int y, float radius, float degree) {
        // The save/restore pair keeps this rotation and scale from carrying over to marks drawn
        // later.
        canvas.save();
        canvas.rotate(degree, x, y);
        // Scale is radius/10 about the anchor, so radius 10 draws at the paint's 45 px size and
        // radius 20 at 90 px.
        canvas.scale(radius * 0.1f, radius * 0.1f, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();

    }

    public void drawCross(int x, int y, int radius) {
        // Both diagonals cross at (x, y) and reach radius along each axis, so radius 10 gives an X
        // 20 px wide; rotating by 0 leaves it as is.
        int zoom = 1;
        Path path = new Path();
        path.moveTo(x + radius * zoom, y + radius * zoom);
        path.lineTo(x - radius * zoom, y - radius * zoom);
        path.moveTo(x - radius * zoom, y + radius * zoom);
        path.lineTo(x + radius * zoom, y - radius * zoom);
        path.close();
        this.rotatePath(path, 0);
        canvas.drawPath(path, paint);
    }

    public void drawTick(int x, int y, int radius, float degree) {
        // Short arm goes radius down-right and long arm 2·radius down-left from (x, y); the whole
        // path then turns by degree+180 about its bounds centre, e.g. degree 90 gives 270.
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x + radius * 1, y + radius * 1);
        path.moveTo(x, y);
        path.lineTo(x - radius * 2, y + radius * 2);
        path.close();
        this.rotatePath(path, (degree + 180));
        canvas.drawPath(path, paint);
    }

    public void drawTriangle(int x, int y, int radius, float degree) {
        // Apex at (x, y) with a base 2·radius below spanning 4·radius; it is turned by degree
        // about its bounding-box centre.
        Path path = new Path();
        path.moveTo(x, y);
        path.lineTo(x - radius * 2, (y + radius * 2));
        path.lineTo(x + radius * 2, y + radius * 2);
        path.lineTo(x, y);
        path.close();
        this.rotatePath(path, degree);
        canvas.drawPath(path, paint);

    }

    public void drawRect(int x, int y, int radius) {
        // Doubling then halving in integers makes the half-side 2·radius, e.g. radius 5 gives a 20
        // px square centred on (x, y); squares are never rotated.
        radius *= 4;
        radius /= 2;
        Path path = new Path();
        path.moveTo(x - radius, y - radius);
        path.lineTo(x + radius, y - radius);
        path.lineTo(x + radius, y + radius);
        path.lineTo(x - radius, y + radius);
        path.lineTo(x - radius, y - radius);
        path.close();
        canvas.drawPath(path, paint);
    }

    public void drawCircle(float x, float y, float radius) {
        canvas.drawCircle(x, y, radius, paint);
    }

    public void drawArrow(int x, int y, int radius, float degree) {
        // The default end point is 2·radius down-right, since screen y grows downward.
        int x2 = x + radius * 2;
        int y2 = y + radius * 2;
        Float degreeF = new Float(degree);
        int deg = degreeF.intValue();

        // Degree is truncated first (90.7 becomes 90); only exactly 90, 180 and 270 change
        // direction (down-left, up-left, up-right), while 0, 360 and any other value keep
        // down-right.
        switch (deg) {
            case 90:
                x2 = x - radius * 2;
                break;
            case 180:
                x2 = x - radius * 2;
                y2 = y - radius * 2;
                break;
            case 270:
                y2 = y - radius * 2;
                break;
            default:
                break;
        }

        // The head's half-angle is atan(7/16) ≈ 23.6° and each side is √76.25 ≈ 8.7 px long
        // whatever the radius.
        double a = Math.atan((double) 7 / (double) 16);
        double lb = Math.sqrt(76.25);

        double b1[] = null;
        double b2[] = null;

        // Rotating the shaft vector by ±a and scaling it to lb gives two offsets; subtracting them
        // from the tip puts the barbs behind it.
        b1 = rotateVec(x2 - x, y2 - y, a, true, lb);
        b2 = rotateVec(x2 - x, y2 - y, -a, true, lb);

        double x1 = (double) x2 - b1[0];
        double y1 = (double) y2 - b1[1];
        double x3 = (double) x2 - b2[0];
        double y3 = (double) y2 - b2[1];
        Double di = x1;
        // intValue truncates toward zero, so barb corners snap to whole pixels.
        int xi = di.intValue();
        di = y1;
        int yi = di.intValue();
        di = x3;
        int x3i = di.intValue();
        di = y3;
        int y3i = di.intValue();

        // The shaft is a plain line; the head is a closed triangle filled because the paint style
        // is FILL_AND_STROKE.
        canvas.drawLine(x, y, x2, y2, paint);
        Path path = new Path();
        path.moveTo(x2, y2);
        path.lineTo(xi, yi);
        path.lineTo(x3i, y3i);
        path.close();

        canvas.drawPath(path, paint);

    }

    /* Counter clockwise rotation by 'b' radians.
     * When normalize is set the result is scaled to the given length,
     * otherwise a zero vector is returned.
     */
    public double[] rotateVec(int px, int py, double b, boolean normalize, double length) {
        double[] vec = new double[2];
        // Standard 2D rotation: (px, py) turned by b radians.
        double x2 = Math.cos(b) * px - Math.sin(b) * py;
        double y2 = Math.sin(b) * px + Math.cos(b) * py;

        if (normalize) {
            // h is the rotated vector's length, the same as the input's because rotation keeps
            // length.
            double h = Math.sqrt(x2 * x2 + y2 * y2);
            vec[0] = x2 / h * length;
            vec[1] = y2 / h * length;
        }
        return vec;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch coordinates are relative to this view, matching the coordinates the marks are
        // drawn at.
        float x = event.getX();
        float y = event.getY();

        if (annotation != null) {

            if (this.annotation.getShape() == AnnotationCustom.KEY_SHAPE_CUSTOM) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // After stopAnnotate the current mark is an older one; a fresh stroke is
                        // made so new points are not appended to it.
                        if (this.deletedAnnotation) {
                            this.startAnnotate(AnnotationCustom.KEY_SHAPE_CUSTOM, 0.0f);
                        }
                        // Reapplying the colour lets a stroke pick up a changeColor made after its
                        // mark was created.
                        this.annotation.setColor(this.lastColorUsed);
                        ((AnnotationCustom) this.annotation).addPoints(x, y);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        ((AnnotationCustom) this.annotation).addPoints(x, y);
                        this.postInvalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        ((AnnotationCustom) this.annotation).addPoints(x, y);
                        // Each finger lift closes the stroke and creates a new empty one, so every
                        // gesture becomes its own mark and undo removes one gesture at a time.
                        this.startAnnotate(AnnotationCustom.KEY_SHAPE_CUSTOM,0.0f);
                        this.postInvalidate();
                        break;
                    }
                }
            } else {
                float left = 0;
                float right = 0;
                float top = 0;
                float bottom = 0;
                // Bounds keep the centre off the edges: shapes 0 and 3–6 must be more than radius
                // from every edge (width 1000, radius 50 allows x in 50..950); the arrow is
                // limited only on the right and bottom, and the rectangle uses radius/2.
                switch (this.annotation.getShape()) {
                    case 0:
                    case 3:
                    case 4:
                    case 5:
                    case 6: {
                        left = this.annotation.getRadius();
                        top = this.annotation.getRadius();
                        right = this.getWidth() - this.annotation.getRadius();
                        bottom = this.getHeight() - this.annotation.getRadius();
                        break;
                    }
                    case 1: {
                        right = this.getWidth() - this.annotation.getRadius();
                        bottom = this.getHeight() - this.annotation.getRadius();
                        break;
                    }
                    case 2: {
                        left = this.annotation.getRadius() / 2;
                        top = this.annotation.getRadius() / 2;

                        right = this.getWidth() - (this.annotation.getRadius() / 2);
                        bottom = this.getHeight() - (this.annotation.getRadius() / 2);
                        break;
                    }
                    default: {
                        // Empty bounds: other shapes are not moved
                        break;
                    }
                }

                // Comparisons are strict and, like the touch coordinates, relative to the view;
                // touches outside are consumed but ignored.
                if (x > left && x < right) {
                    if (y > top && y < bottom) {
                        // The mark's centre jumps to the finger on touch-down and follows it while
                        // moving; lifting the finger changes nothing.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                this.annotation.setX(x);
                                this.annotation.setY(y);
                                this.postInvalidate();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                this.annotation.setX(x);
                                this.annotation.setY(y);
                                this.postInvalidate();
                                break;
                        }
                    }
                }
            }
        } else {
            // Returning false lets the touch go to other handlers while no mark is current.
            return false;
        }
        return true;
    }

    public void startAnnotate(int shape, float degree) {
        this.deletedAnnotation = false;
        // The count taken before adding sets the offset for the new mark.
        int size = this.annotationList.size();
        if (shape == AnnotationCustom.KEY_SHAPE_CUSTOM) {
            // Freehand marks get no position, size or angle; their points come from touches.
            this.annotation = new AnnotationCustom();
        } else {
            this.annotation = new Annotation();
            // Half the view width is passed as the radius cap.
            this.annotation.setMaxRadius((int) (this.getWidth() * 0.5));

            // Each new mark is moved 5 px right and down per existing mark so stacked marks stay
            // visible, e.g. the third mark sits at centre + 10.
            this.annotation.setX((float) (this.getWidth() * 0.5) + (float) (size * 5));
            this.annotation.setY((float) (this.getHeight() * 0.5) + (float) (size * 5));
            // The stored angle is 90 minus the given one, so passing 0 stores 90.
            this.annotation.setDegree(90.0f - degree);
        }

        this.annotation.setShape(shape);
        this.annotation.setColor(this.lastColorUsed);
        this.annotationList.add(this.annotation);

        // A new Paint is built on each call, always in the last used colour.
        this.initPaint();
        this.postInvalidate();
    }

    public void startAnnotate(String text, float degree) {
        int index = this.annotationList.size();
        this.annotation = new Annotation();

        // At 1% of the width, drawText's radius/10 scale makes a 1000 px wide view draw text at
        // its base 45 px size.
        this.annotation.setRadius(this.getWidth() * 0.01f);
        this.annotation.setMaxRadius((int) (this.getWidth() * 0.5));
        // Text shape
        this.annotation.setShape(6);
        this.annotation.setColor(this.lastColorUsed);

        this.annotation.setX((float) (this.getWidth() * 0.5) + (float) (index * 5));
        this.annotation.setY((float) (this.getHeight() * 0.5) + (float) (index * 5));
        this.annotation.setText(text);

        this.annotation.setDegree(90.0f - degree);

        this.initPaint();

        this.annotationList.add(this.annotation);
        this.postInvalidate();
    }

    public void stopAnnotate() {
        // Set first so the next freehand touch-down opens a new stroke instead of extending the
        // mark that becomes current here.
        this.deletedAnnotation = true;
        if (this.annotationList.isEmpty()) {
            this.paint = null;
            this.annotation = null;
        } else {
            this.annotation = this.annotationList.get(this.annotationList.size() - 1);
            if (this.annotation instanceof AnnotationCustom) {
                // An empty stroke, such as the one left by a finger lift, is dropped and the
                // method recurses: [circle, stroke, empty] loses the empty one, then the stroke,
                // and the circle becomes current.
                if (!((AnnotationCustom) this.annotation).hasPoints()) {
                    this.annotationList.remove(this.annotationList.size() - 1);
                    this.stopAnnotate();
                    return;
                } else {
                    this.annotationList.remove(this.annotationList.size() - 1);
                    // With no marks left, the current mark and the paint are cleared, so touches
                    // pass through until the next startAnnotate.
                    if (this.annotationList.isEmpty()) {
                        this.annotation = null;
                        this.paint = null;
                    } else {
                        this.annotation = this.annotationList.get(this.annotationList.size() - 1);
                        this.initPaint();
                    }
                }
            } else {
                this.annotationList.remove(this.annotationList.size() - 1);
                if (this.annotationList.isEmpty()) {
                    this.annotation = null;
                    this.paint = null;
                } else {
                    this.annotation = this.annotationList.get(this.annotationList.size() - 1);
                    this.initPaint();
                }
            }
        }
        this.postInvalidate();
    }

    public void plus() {
        if (this.annotation != null) {
            this.annotation.plus();
            this.postInvalidate();
        }
    }

    public void sub() {
        if (this.annotation != null) {
            this.annotation.sub();
            this.postInvalidate();
        }
    }

    public void rotateRight() {
        if (this.annotation != null) {
            // Steps 0→90→180→270→360, and a value of 360 or more goes back to 0.
            if (this.annotation.getDegree() >= 360) {
                this.annotation.setDegree(0);
            } else {
                this.annotation.setDegree(this.annotation.getDegree() + 90);
            }
            this.postInvalidate();
        }
    }

    public void rotateLeft() {
        if (this.annotation != null) {
            // Steps 360→270→180→90→0, and a value of 0 or less wraps to 270.
            if (this.annotation.getDegree() <= 0) {
                this.annotation.setDegree(270);
            } else {
                this.annotation.setDegree(this.annotation.getDegree() - 90);
            }
            this.postInvalidate();
        }
    }

    public int getColor() {
        return this.lastColorUsed;
    }

    public void changeColor(int color) {
        // Stored so that later marks and later paints use this colour.
        this.lastColorUsed = color;
        if (this.paint != null)
            this.paint.setColor(color);
        // Only with two or more marks is the last mark made current, and it is recoloured only if
        // it is freehand; other marks keep the colour they were drawn with.
        if (this.annotationList.size() > 1) {
            this.annotation = this.annotationList.get(this.annotationList.size() - 1);
            if (this.annotation.getShape() == AnnotationCustom.KEY_SHAPE_CUSTOM)
                this.annotation.setColor(color);
        }
        this.postInvalidate();
    }

    public void changeShape(int shape) {
        if (this.annotation != null) {
            // Only the shape number changes; the position, size and angle already set stay as they
            // are.
            this.annotation.setShape(shape);
            this.postInvalidate();
        }
    }

    private void initPaint() {
        // Text size 45 is the base that drawText scales, and the 4 px stroke sets the width of
        // lines and freehand strokes.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        this.paint.setAntiAlias(true);
        this.paint.setColor(lastColorUsed);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setStrokeWidth(KEY_STROKE_WIDTH);
        this.paint.setTextSize(TEXTSIZE);
    }

    public void drawLine(float startx, float starty, float stopx, float stopy) {
        Path path = new Path();
        path.moveTo(startx, starty);
        path.lineTo(stopx, stopy);
        path.close();
        canvas.drawPath(path, this.paint);
        // Requests a redraw after painting straight onto the canvas stored by the last onDraw.
        this.invalidate();
    }

    public List<Annotation> getAnnotationList() {
        return annotationList;
    }

    // Calculate the bounds and rotate around their center
    private void rotatePath(Path path, float degree) {
        Matrix mWorkingMatrix = new Matrix();
        RectF r = new RectF();
        path.computeBounds(r, true);
        // Turning about the bounding-box centre rather than the anchor point means, for example, a
        // tick pivots about the middle of its box.
        mWorkingMatrix.postRotate(degree, ((r.right + r.left) / 2),
                ((r.bottom + r.top) / 2));
        path.transform(mWorkingMatrix);
    }
}
