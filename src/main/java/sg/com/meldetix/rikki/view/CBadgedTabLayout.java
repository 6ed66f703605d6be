/*
 * Shows or hides a text badge on a tab's custom view, limits the title's width while a badge is
 * shown, and animates the change. Only tabs with a custom view holding the badge and title text
 * views are affected. Any other index is logged and left unchanged.
 */
package sg.com.meldetix.rikki.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import com.google.android.material.tabs.TabLayout;
import com.rahimlis.badgedtablayout.BadgedTabLayout;

import sg.com.meldetix.rikki.R;

public class CBadgedTabLayout extends BadgedTabLayout {
    public CBadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBadgeText(int index, String text) {
        TabLayout.Tab tab = getTabAt(index);
        if (tab != null && tab.getCustomView() != null) {
            TextView badge = tab.getCustomView().findViewById(R.id.textview_tab_badge);
            TextView title = tab.getCustomView().findViewById(R.id.textview_tab_title);
            // Null hides the badge and removes the title width cap; an empty string still shows
            // the badge.
            if (text == null) {
                badge.setVisibility(View.GONE);
                title.setMaxWidth(Integer.MAX_VALUE);
            } else {
                // The cap from resources keeps the title from pushing the visible badge out of the
                // tab.
                int maxWidth = getResources().getDimensionPixelSize(R.dimen.tab_text_max_width);
                badge.setText(text);
                title.setMaxWidth(maxWidth);
                badge.setVisibility(View.VISIBLE);
            }

            // Animates the visibility and width change on the next layout pass.
            TransitionManager.beginDelayedTransition((ViewGroup) tab.getCustomView());
        } else {
            Log.e("BadgedTabLayout", "Tab is null. Not setting custom view");
        }
    }
}
