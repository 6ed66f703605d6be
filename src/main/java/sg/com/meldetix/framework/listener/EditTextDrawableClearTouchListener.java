/*
 * Clears an EditText when a touch is released over its right-hand compound drawable. The field is
 * held only through a weak reference, and its width and drawable bounds are read at each release.
 * Touches elsewhere return false, so the view still handles them normally.
 */
package sg.com.meldetix.framework.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class EditTextDrawableClearTouchListener implements View.OnTouchListener {
    /**
     * Indices into the four-element array returned by getCompoundDrawables(), which is ordered
     * left, top, right, bottom.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    private final WeakReference<EditText> mEditTxtRef;

    public EditTextDrawableClearTouchListener(EditText editText) {
        mEditTxtRef = new WeakReference<EditText>(editText);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            EditText editTxt = mEditTxtRef.get();
            // The hit area starts at the view's width minus the right drawable's width, compared
            // with the touch's X within the view.
            final int drawableRightX =
                    editTxt.getWidth() -
                    editTxt.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width();
            // For a 300px-wide field with a 48px drawable, releases at X 252 or more clear the
            // text, and returning true consumes the event.
            if (event.getX() >= drawableRightX) {
                editTxt.setText("");
                return true;
            }
        }
        return false;
    }
}
