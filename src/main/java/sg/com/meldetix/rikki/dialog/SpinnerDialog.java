/*
 * Modal progress dialog with a title, a status line and a percentage bar that stays hidden until
 * the first setProgress call. The two-argument constructor blocks cancelling by back press and by
 * touching outside; the three-argument one lets the caller choose. Views are looked up in
 * onCreate, so setProgressText and setProgress must wait until the dialog has been created.
 */
package sg.com.meldetix.rikki.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.util.DialogUtil;

public abstract class SpinnerDialog extends DialogUtil {

    private String title;

    private TextView tvTitle;

    private TextView tvSubProgress;

    private ProgressBar pbOverallProgress;


    public SpinnerDialog(final Context context, String title) {
        super(context);
        this.title = title;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public SpinnerDialog(final Context context, String title, boolean canBeCancelled) {
        super(context);
        this.title = title;
        setCancelable(canBeCancelled);
        setCanceledOnTouchOutside(canBeCancelled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout dialogView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_spinner, null);
        tvTitle = (TextView) dialogView.findViewById(R.id.tvDialogTitle);
        tvSubProgress = (TextView) dialogView.findViewById(R.id.tvSubProgress);
        pbOverallProgress = (ProgressBar) dialogView.findViewById(R.id.pbOverallProgress);

        pbOverallProgress.setVisibility(View.GONE);

        tvTitle.setText(title);

        // Progress values passed to setProgress are read on a 0 to 100 scale.
        pbOverallProgress.setMax(100);

        // Width comes from the DialogUtil base class; height wraps the content.
        setContentView(dialogView, new ViewGroup.LayoutParams(getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setProgressText(String progressText) {
        tvSubProgress.setText(progressText);

    }

    public void setProgress(int progress) {
        pbOverallProgress.setVisibility(View.VISIBLE);

        // Zero is applied at once, so a reset jumps back instead of animating down. Any other
        // value animates over 50 ms from the bar's current value to the target.
        if (progress == 0) {
            pbOverallProgress.setProgress(progress);
        } else {
            ObjectAnimator animation = ObjectAnimator.ofInt(pbOverallProgress, "progress", progress);
            animation.setDuration(50);
            animation.setInterpolator(new DecelerateInterpolator());
            animation.start();
        }
    }
}
