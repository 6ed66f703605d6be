/*
 * An image view that shows a frame animation as its background and starts it once the view's queue
 * runs. Every constructor and startLoading run the same setup. That setup clears any foreground
 * image and tags the view with its class name so it can be found by tag.
 */
package sg.com.meldetix.rikki.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import sg.com.meldetix.rikki.R;

public class CSpinnerImageView extends ImageView {
    public static final String TAG = "CSpinnerImageView";

    public CSpinnerImageView(final Context context) {
        super(context);
        init();
    }

    public CSpinnerImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CSpinnerImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The cast below assumes this background is an AnimationDrawable.
        setBackgroundResource(R.drawable.spinner_loader_frame);
        // Reset image resource when adding a background in runtime.
        setImageResource(0);
        setTag(TAG);
        // Starting is posted rather than done at once, so it runs after the current work on the
        // view's thread; a null background is skipped.
        post(new Runnable() {
            @Override
            public void run() {
                AnimationDrawable frameAnimation = (AnimationDrawable) getBackground();
                if (frameAnimation != null) {
                    frameAnimation.start();
                }
            }
        });
    }

    public void startLoading(){
        // Calling again reloads the background and starts its animation anew.
        init();
    }

}
