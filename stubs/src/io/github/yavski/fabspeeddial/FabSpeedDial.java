// Stand-in for io.github.yavski.fabspeeddial.FabSpeedDial (fab-speed-dial library, which no
// registry serves): a floating action button that opens the items of a menu resource as a
// column of small labelled buttons above it.
package io.github.yavski.fabspeeddial;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Menu items come from the app:fabMenu attribute. A click on the main button opens or closes the
 * items; a click on an item is passed to the MenuListener, and the items close unless the
 * listener returns true.
 */
public class FabSpeedDial extends LinearLayout {

    public interface MenuListener {
        /**
         * Called before the items are shown; return false to keep them closed.
         */
        boolean onPrepareMenu(Menu menu);

        /**
         * Return true to keep the items open after the selection.
         */
        boolean onMenuItemSelected(MenuItem menuItem);

        void onMenuClosed();
    }

    private final int menuId;
    private final LinearLayout itemsLayout;
    private final FloatingActionButton fab;
    private MenuListener menuListener;

    public FabSpeedDial(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FabSpeedDial);
        menuId = a.getResourceId(R.styleable.FabSpeedDial_fabMenu, 0);
        a.recycle();

        setOrientation(VERTICAL);
        setGravity(Gravity.END);

        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(VERTICAL);
        itemsLayout.setGravity(Gravity.END);
        itemsLayout.setVisibility(GONE);
        addView(itemsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        fab = new FloatingActionButton(context);
        fab.setImageResource(R.drawable.fab_speed_dial_add);
        LayoutParams fabParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fabParams.setMargins(dp(16), dp(8), dp(16), dp(16));
        addView(fab, fabParams);
        fab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuOpen()) {
                    closeMenu();
                } else {
                    openMenu();
                }
            }
        });
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public boolean isMenuOpen() {
        return itemsLayout.getVisibility() == VISIBLE;
    }

    public void openMenu() {
        MenuBuilder menu = new MenuBuilder(getContext());
        if (menuId != 0) {
            new MenuInflater(getContext()).inflate(menuId, menu);
        }
        if (menuListener != null && !menuListener.onPrepareMenu(menu)) {
            return;
        }
        itemsLayout.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                itemsLayout.addView(createItemView(item));
            }
        }
        itemsLayout.setVisibility(VISIBLE);
        fab.setRotation(45f);
    }

    public void closeMenu() {
        if (!isMenuOpen()) {
            return;
        }
        itemsLayout.setVisibility(GONE);
        itemsLayout.removeAllViews();
        fab.setRotation(0f);
        if (menuListener != null) {
            menuListener.onMenuClosed();
        }
    }

    /**
     * One row: the item title in a rounded label, then a mini button with the item icon.
     */
    private View createItemView(final MenuItem item) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);

        TextView label = new TextView(getContext());
        label.setText(item.getTitle());
        label.setTextColor(Color.DKGRAY);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable labelBackground = new GradientDrawable();
        labelBackground.setColor(Color.WHITE);
        labelBackground.setCornerRadius(dp(4));
        label.setBackground(labelBackground);
        label.setElevation(dp(2));
        row.addView(label);

        FloatingActionButton miniFab = new FloatingActionButton(getContext());
        miniFab.setSize(FloatingActionButton.SIZE_MINI);
        if (item.getIcon() != null) {
            miniFab.setImageDrawable(item.getIcon());
        }
        LayoutParams miniParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        miniParams.setMargins(dp(16), dp(4), dp(24), dp(4));
        row.addView(miniFab, miniParams);

        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean keepOpen = menuListener != null && menuListener.onMenuItemSelected(item);
                if (!keepOpen) {
                    closeMenu();
                }
            }
        };
        label.setOnClickListener(click);
        miniFab.setOnClickListener(click);
        return row;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
