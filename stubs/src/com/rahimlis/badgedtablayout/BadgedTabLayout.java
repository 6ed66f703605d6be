// Stand-in for com.rahimlis.badgedtablayout.BadgedTabLayout (badgedtablayout library, which no
// registry serves): a material TabLayout whose tabs can show a badge beside their title.
package com.rahimlis.badgedtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.tabs.TabLayout;

/**
 * Every tab added (also by setupWithViewPager) gets the custom view R.layout.badged_tab: the tab
 * text in R.id.textview_tab_title and a badge, hidden until given a text, in R.id.textview_tab_badge.
 */
public class BadgedTabLayout extends TabLayout {

    public BadgedTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.badged_tab, null);
        TextView title = view.findViewById(R.id.textview_tab_title);
        title.setText(tab.getText());
        if (getTabTextColors() != null) {
            title.setTextColor(getTabTextColors());
        }
        tab.setCustomView(view);
        super.addTab(tab, position, setSelected);
    }

    /**
     * Shows text in the badge of the tab at index; a null text hides the badge.
     */
    public void setBadgeText(int index, String text) {
        Tab tab = getTabAt(index);
        if (tab == null || tab.getCustomView() == null) {
            return;
        }
        TextView badge = tab.getCustomView().findViewById(R.id.textview_tab_badge);
        if (text == null) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(text);
            badge.setVisibility(View.VISIBLE);
        }
    }
}
