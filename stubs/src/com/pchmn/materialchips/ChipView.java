// Stand-in for com.pchmn.materialchips.ChipView (MaterialChipsInput library, which no registry
// serves): a rounded chip showing a label, with an optional delete icon.
package com.pchmn.materialchips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The delete icon is hidden until setDeletable(true); a click on it goes to the listener given to
 * setOnDeleteClicked.
 */
public class ChipView extends LinearLayout {

    private final TextView labelView;
    private final ImageButton deleteButton;

    public ChipView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(32));

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E0E0E0"));
        background.setCornerRadius(dp(16));
        setBackground(background);

        labelView = new TextView(context);
        labelView.setTextColor(Color.parseColor("#DE000000"));
        labelView.setSingleLine(true);
        labelView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.setMargins(dp(12), 0, dp(12), 0);
        addView(labelView, labelParams);

        deleteButton = new ImageButton(context);
        deleteButton.setImageResource(R.drawable.chip_view_delete);
        deleteButton.setBackground(null);
        deleteButton.setPadding(0, 0, 0, 0);
        deleteButton.setVisibility(GONE);
        LayoutParams deleteParams = new LayoutParams(dp(20), dp(20));
        deleteParams.setMargins(0, 0, dp(6), 0);
        addView(deleteButton, deleteParams);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }

    public String getLabel() {
        return labelView.getText().toString();
    }

    /**
     * Shows or hides the delete icon; the label's right margin shrinks beside the icon.
     */
    public void setDeletable(boolean deletable) {
        deleteButton.setVisibility(deletable ? VISIBLE : GONE);
        LayoutParams labelParams = (LayoutParams) labelView.getLayoutParams();
        labelParams.rightMargin = deletable ? dp(6) : dp(12);
        labelView.setLayoutParams(labelParams);
    }

    public void setOnDeleteClicked(View.OnClickListener onClickListener) {
        deleteButton.setOnClickListener(onClickListener);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
