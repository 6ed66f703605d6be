package sg.com.meldetix.framework.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A pad the user signs on with a finger: each touch stroke is drawn as a black line.
 */
public class CSignatureView extends View {

    private static final float STROKE_WIDTH = 5f;

    private final Path path = new Path();
    private final Paint paint = new Paint();
    private float lastX;
    private float lastY;
    private boolean strokeMoved;
    private boolean signed = false;

    public CSignatureView(Context context) {
        super(context);
        init();
    }

    public CSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the stroke.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                path.moveTo(x, y);
                strokeMoved = false;
                lastX = x;
                lastY = y;
                return true;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Points the system batched since the last event are drawn too, so fast strokes
                // keep their shape.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                lineTo(x, y);
                if (event.getActionMasked() == MotionEvent.ACTION_UP && !strokeMoved) {
                    // A tap without movement still leaves a dot.
                    path.lineTo(x + 0.1f, y + 0.1f);
                }
                signed = true;
                invalidate();
                return true;

            default:
                return false;
        }
    }

    private void lineTo(float x, float y) {
        if (x != lastX || y != lastY) {
            path.lineTo(x, y);
            lastX = x;
            lastY = y;
            strokeMoved = true;
        }
    }

    /**
     * The signature drawn on a white background at the view's size, or null when nothing has been
     * drawn (or the view has no size yet).
     */
    public Bitmap makeBitmap() {
        if (!signed || getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
