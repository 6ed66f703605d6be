/*
 * A Dialog subclass styled with DialogTheme that offers callers a width for sizing content: the
 * display width divided by 1.33, cached after the first computation.
 */
package sg.com.meldetix.rikki.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;

import sg.com.meldetix.rikki.R;

public class DialogUtil extends Dialog {
    
    private int dialogWidth = -1;
    
    public static final int DIALOG_MARGIN = 60;
    
    public DialogUtil(Context context) {
        super(context, R.style.DialogTheme);
    }

    public int getWidth() {
        // The value -1 marks "not yet computed"; after the first call the cached width is returned
        // even if the display size later changes.
        if (dialogWidth > -1) {
            return dialogWidth;
        }
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        
        display.getSize(size);
        // Example: a display 1080 pixels wide gives round(812.03) = 812.
        dialogWidth = (int)Math.round(size.x / 1.33);
        return dialogWidth;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
