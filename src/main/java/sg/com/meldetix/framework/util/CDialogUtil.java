/*
 * Builds and shows MaterialDialog instances tied to one activity: progress spinners, info and
 * error messages, yes/no prompts, confirmations, and prompts that open the system date or location
 * settings. The activity is held through a weak reference, and the checked entry points return
 * null instead of a dialog once it is gone. Most overloads funnel into one of two core builders.
 * The seven-argument showYesNoDialog wraps RDialogOnClickListener callbacks, while the
 * seven-argument showConfirmationDialog takes MaterialDialog callbacks directly. Both render the
 * message as HTML and fall back to a single cancelable OK button when no button labels are given.
 */
package sg.com.meldetix.framework.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Html;
import android.util.TypedValue;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.ref.WeakReference;

import sg.com.meldetix.rms.R;

public class CDialogUtil {
    /**
     * A weak reference does not keep the activity from being garbage-collected, so this helper can
     * outlive it; getActivity then returns null.
     */
    private WeakReference<Activity> weakActivity;

    public CDialogUtil(Activity activity) {
        weakActivity = new WeakReference<>(activity);
    }

    /**
     * Callers that check this result bail out with null rather than building a dialog without a
     * context.
     */
    private Activity getActivity() {
        return weakActivity.get();
    }

    /**
     * Produces a non-cancelable spinner with no cancel listener; the caller owns the returned
     * dialog and must dismiss it.
     */
    public MaterialDialog showIndeterminateProgressDialog(String title, String message) {
        return showIndeterminateProgressDialog(title, message, false, null);
    }

    /**
     * progress(true, 0) makes the bar indeterminate, so no maximum is needed. A null title simply
     * leaves the title unset. Returns null when the activity is gone.
     */
    public MaterialDialog showIndeterminateProgressDialog(String title, String message,
                                                          boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        Activity activity = getActivity();
        if (activity == null) return null;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        if (title != null) builder.title(title);
        builder.content(message);
        builder.cancelable(cancelable);
        builder.progress(true, 0);

        if (onCancelListener != null) builder.cancelListener(onCancelListener);
        return builder.show();
    }

    /**
     * Passing null for both labels sends the core builder into its default branch: a cancelable
     * dialog with the info icon and an OK button that runs onOkListener.
     */
    public Dialog showInfoDialogWithListener(String message, final RDialogOnClickListener onOkListener) {
        return showYesNoDialog(null, message, null, onOkListener, null, null, android.R.drawable.ic_dialog_info);
    }

    public Dialog showInfoDialog(String message) {
        return showYesNoDialog(null, message, null, null, null, null, android.R.drawable.ic_dialog_info);
    }

    /**
     * The -1 icon id is the sentinel for no icon.
     */
    public Dialog showYesNoDialog(String title, String message, String yesButton, RDialogOnClickListener onYesClick,
                                  String noButton, RDialogOnClickListener onNoClick) {
        return showYesNoDialog(title, message, yesButton, onYesClick, noButton, onNoClick, -1);
    }

    /**
     * The title and message are resolved through getText. When the activity is gone, both become
     * empty strings and the core builder then returns null.
     */
    public Dialog showErrorDialog(int errorMsgId) {
        String title = getText(R.string.lb_error);
        String errorMsg = getText(errorMsgId);
        return showYesNoDialog(title, errorMsg, null, null, null, null);
    }

    public Dialog showErrorDialog(String errorMsg) {
        String title = getText(R.string.lb_error);
        return showYesNoDialog(title, errorMsg, null, null, null, null);
    }
    /**
     * Example: labels "Yes"/"No" with only onYesClick set give two buttons, and only the positive
     * one has a callback. A listener whose label is null is never attached, except in the default
     * branch below.
     */
    public Dialog showYesNoDialog(String title, String message, String yesButton, final RDialogOnClickListener onYesClick,
                                  String noButton, final RDialogOnClickListener onNoClick, int iconDrawableResId) {
        Activity activity = getActivity();
        if (activity == null) return null;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .content(Html.fromHtml(message))
                .cancelable(false);
        // An empty title is treated the same as null, so no blank title bar appears.
        if (title != null && !title.isEmpty()) {
            builder.title(title);
        }
        if (iconDrawableResId != -1) {
            builder.icon(activity.getDrawable(iconDrawableResId));
        }
        // The callback is registered only when its button label exists.
        if (yesButton != null) {
            if (onYesClick != null) {
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onYesClick.onClick(dialog);
                    }
                });
            }
            builder.positiveText(yesButton);
        }
        if (noButton != null) {
            if (onNoClick != null) {
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onNoClick.onClick(dialog);
                    }
                });
            }
            builder.negativeText(noButton);
        }
        // Example: showInfoDialog passes null for both labels, so the dialog becomes cancelable
        // and shows R.string.lb_ok. Its onYesClick is also null, so OK gets no callback.
        if(yesButton == null && noButton == null){
            builder.cancelable(true);
            builder.positiveText(activity.getString(R.string.lb_ok));
            if (onYesClick != null) {
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onYesClick.onClick(dialog);
                    }
                });
            }
        }
        // show() builds and displays in one step, so the content view exists only afterwards,
        // which is why the text tweaks follow it.
        MaterialDialog dialog = builder.show();
        if (dialog.getContentView() != null) {
            // TextView.setTextSize(float) uses scaled pixels, so this is 20sp. The text is also
            // made selectable so users can copy the message.
            dialog.getContentView().setTextSize(20);
            dialog.getContentView().setTextIsSelectable(true);
        }

        return dialog;
    }

    /**
     * Returns an empty string rather than null when the activity is gone, so callers always get a
     * String.
     */
    private String getText(int resId) {
        Activity activity = getActivity();
        return activity != null ? activity.getText(resId).toString() : "";
    }

    /**
     * The positive button launches the system date settings screen. Cancel finishes the activity
     * only when finishActivityOnCancel is true. The dialog cannot be dismissed by back or outside
     * taps.
     */
    public void showOpenDateTimeSettingsDialog(final boolean finishActivityOnCancel) {
        final Activity activity = getActivity();
        new MaterialDialog.Builder(activity)
                .title(R.string.app_name)
                .cancelable(false)
                .content(R.string.cfw__msg_date_time_settings)
                .positiveText(R.string.cfw__lbl_open_settings)
                .negativeText(R.string.cfw__lbl_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (finishActivityOnCancel) activity.finish();
                    }
                })
                .show();
    }

    /**
     * Same flow as the date prompt but opens the location source settings. Here strings are
     * resolved through the activity first instead of passing resource ids.
     */
    public void showOpenLocationSettingsDialog(final boolean finishActivityOnCancel) {
        final Activity activity = getActivity();
        new MaterialDialog.Builder(activity)
                .title(activity.getString(R.string.app_name))
                .content(activity.getString(R.string.cfw__msg_enable_gps))
                .cancelable(false)
                .positiveText(activity.getString(R.string.cfw__lbl_open_settings))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .negativeText(activity.getString(R.string.cfw__lbl_cancel))
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (finishActivityOnCancel) activity.finish();
                    }
                })
                .show();
    }

    /**
     * The message and the yes/no labels come from resources. The "No" button has no callback.
     */
    public Dialog showConfirmationDialog(int stringId, MaterialDialog.SingleButtonCallback yesCallback) {
        return showConfirmationDialog(null, getActivity().getString(stringId),
                getActivity().getString(R.string.yes), yesCallback,
                getActivity().getString(R.string.no), null, -1);
    }

    /**
     * Same as the two-argument form, but noButton is attached as the negative callback.
     */
    public Dialog showConfirmationDialog(int stringId, MaterialDialog.SingleButtonCallback yesCallback, MaterialDialog.SingleButtonCallback noButton) {
        return showConfirmationDialog(null, getActivity().getString(stringId),
                getActivity().getString(R.string.yes), yesCallback,
                getActivity().getString(R.string.no), noButton, -1);
    }

    /**
     * Follows the same button rules as showYesNoDialog, but the callbacks are MaterialDialog
     * callbacks passed straight through. In the default OK branch, no positive callback is set.
     */
    public Dialog showConfirmationDialog(String title, String message, String yesButton,
                                         MaterialDialog.SingleButtonCallback  onYesClick, String noButton,
                                         MaterialDialog.SingleButtonCallback onNoClick, int iconDrawableResId) {
        Activity activity = getActivity();
        if (activity == null) return null;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
                .content(Html.fromHtml(message))
                .cancelable(false);
        if (title != null && !title.isEmpty()) {
            builder.title(title);
        }
        if (iconDrawableResId != -1) {
            builder.icon(activity.getDrawable(iconDrawableResId));
        }
        if (yesButton != null) {
            if (onYesClick != null) {
                builder.onPositive(onYesClick);
            }
            builder.positiveText(yesButton);
        }
        if (noButton != null) {
            if (onNoClick != null) {
                builder.onNegative(onNoClick);
            }
            builder.negativeText(noButton);
        }
        if(yesButton == null && noButton == null){
            builder.cancelable(true);
            builder.positiveText(activity.getString(R.string.lb_ok));
        }
        MaterialDialog dialog = builder.show();
        if (dialog.getContentView() != null) {
            // getDimension already returns a density-scaled pixel value, so the size is applied in
            // raw pixels to avoid scaling it twice.
            dialog.getContentView().setTextSize(TypedValue.COMPLEX_UNIT_PX, weakActivity.get().getResources().getDimension(R.dimen.content_text_size));
        }

        return dialog;
    }

    /**
     * The dialog is handed over as a DialogInterface, so handlers can dismiss it without depending
     * on MaterialDialog.
     */
    public interface RDialogOnClickListener {
        void onClick(DialogInterface dialog);
    }

}
