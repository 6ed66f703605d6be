package sg.com.meldetix.rikki.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;

/**
 * Base fragment that determines the default behavior for all fragment classes.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Gets the title of this form.
     *
     * @return title of this form
     */
    public abstract String getFormTitle();

    /**
     * Disables all items in the view and descendant views.
     * List views, tab widgets and image views are left untouched.
     *
     * @param v View to disable
     */
    protected void disableAllViews(View v) {
        // Unlike the form fragment version, image views are skipped here too, and disabled views
        // also lose focusability.
        if (v == null) {
            return;
        }
        if (v instanceof ListView || v instanceof TabWidget || v instanceof ImageView) {
            return;
        }
        if (v instanceof ImageView) {
            v.setOnLongClickListener(null);
        } else if (v instanceof ListView) {
            v.setClickable(false);
        }
        v.setEnabled(false);
        v.setFocusable(false);

        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0, max = g.getChildCount(); i < max; ++i) {
                disableAllViews(g.getChildAt(i));
            }
        }
    }

}
