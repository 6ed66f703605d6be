/*
 * Gives dialog fragments a helper that makes a view tree read-only by recursively disabling and
 * unfocusing each view under the given root.
 */
package sg.com.meldetix.rikki.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {

    protected void disableAllViews(View view) {

        if (view == null) {
            return;
        }

        // ListView and TabWidget are left untouched
        if (view instanceof ListView || view instanceof TabWidget) {
            // Returning here also skips the recursion, so the children of these views keep their
            // state.
            return;
        }

        // Image views also lose their long-click handler.
        if (view instanceof ImageView) {
            view.setOnLongClickListener(null);
        } else if (view instanceof ListView) {
            view.setClickable(false);
        }

        view.setEnabled(false);
        view.setFocusable(false);

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;

            for (int i = 0, l = vg.getChildCount(); i < l; i++) {
                disableAllViews(vg.getChildAt(i));
            }
        }
    }


}
