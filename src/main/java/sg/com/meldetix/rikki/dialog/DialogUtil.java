/*
 * A dialog with the app's dialog theme that computes its width from the display size and caches
 * it.
 */
package sg.com.meldetix.rikki.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import sg.com.meldetix.rikki.R;

public class DialogUtil extends Dialog {


    public static final int DIALOG_MARGIN = 60;
    private int dialogWidth = -1;

    public DialogUtil(Context context) {
        super(context, R.style.DialogTheme);
    }

    public int getWidth() {
        // -1 means the width is not yet computed. After the first call, the cached value is
        // returned.
        if (dialogWidth > -1) {
            return dialogWidth;
        }
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // The width is the display width divided by 1.33, about 75 percent. For example, 1080 px
        // gives 812.
        dialogWidth = (int) Math.round(size.x / 1.33);

        return dialogWidth;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
