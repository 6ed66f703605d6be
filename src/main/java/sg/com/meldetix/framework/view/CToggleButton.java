/*
 * Toggle button that plays a half-second flip-in animation around the X axis whenever its checked
 * state is set.
 */
package sg.com.meldetix.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

public class CToggleButton extends ToggleButton {

    public CToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CToggleButton(Context context) {
        super(context);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        YoYo.with(Techniques.FlipInX)
                .duration(500)
                .playOn(this);
    }

}
