/*
 * Serves as the shared base for the app's screens. It turns app-wide broadcasts into toasts and
 * dialogs, tracks the foreground flag, location and locale, and runs a queued part sync for RMAs.
 * onCreate registers four receivers, keeps the context, restores location and address from saved
 * state and reapplies the chosen language. The sync works as a loop: setSyncRmaPartsAttr fills the
 * queue and counters, and syncRmaParts starts one SyncRMAPartAsyncTask per RMA number. The task's
 * listener callbacks record a sync status on that RMA and call syncRmaParts again until the queue
 * is empty; after that, RMAListActivity or RmaFormActivity subclasses refresh their data.
 */
package sg.com.meldetix.rikki.activity.base;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;

import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sg.com.meldetix.framework.activity.CActivity;
import sg.com.meldetix.framework.location.CCurrentLocation;
import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.framework.util.CDialogUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.asyncTask.DeleteOutdatedRmaAsyncTask;
import sg.com.meldetix.rikki.asyncTask.SyncRMAPartAsyncTask;
import sg.com.meldetix.rikki.base.BaseApplication;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.controller.RmaController;
import sg.com.meldetix.rikki.database.DatabaseHelper;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.dialog.UpdateAPKCheckerDialog;
import sg.com.meldetix.rikki.helper.PermissionHelper;
import sg.com.meldetix.rikki.listener.OnPartSyncedListener;
import sg.com.meldetix.rikki.model.MobileRMARecordDTO;
import sg.com.meldetix.rikki.receiver.CheckUpdateReceiver;
import sg.com.meldetix.rikki.service.CheckNewApkIntentService;
import sg.com.meldetix.rikki.util.BroadcastUtil;
import sg.com.meldetix.rikki.util.LanguageUtil;
import sg.com.meldetix.rikki.util.ToastUtil;

public class BaseActivity extends CActivity<DatabaseHelper> implements OnPartSyncedListener, DeleteOutdatedRmaAsyncTask.OnRmaDeletedListener {

    public static final String STATE_KEY_ADDRESS = "address";
    public static final String STATE_KEY_LOCATION = "location";

    protected String address;
    protected Context context;
    protected CCurrentLocation currentLocation;
    protected Location location;

    /**
     * Created once, on the first new-APK broadcast, and reused afterwards, so repeated broadcasts
     * re-show the same dialog and never stack new ones.
     */
    private Dialog newApkDialog;

    private BroadcastReceiver newApkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the new-APK action is handled. The version extra is captured as final so the
            // download click can pass it to UpdateAPKCheckerDialog.
            if (intent.getAction().equals("sg.com.meldetix.rms.ACTION_HAVE_NEW_APK")) {
                final String versionString = intent.getStringExtra("newApkVersion");
                String newApkMessage = getString(R.string.msg_new_apk_available);
                if (newApkDialog == null) {
                    //prompt dialog
                    newApkDialog = getDialogUtil().showYesNoDialog(null, newApkMessage, getString(R.string.lbl_download),
                            new CDialogUtil.RDialogOnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog) {
                                    UpdateAPKCheckerDialog updateApkCheckerDialog = new UpdateAPKCheckerDialog(BaseActivity.this, versionString);
                                    updateApkCheckerDialog.show();
                                }
                            }, getString(R.string.lb_no), null);
                }
                // The isShowing check avoids calling show again on a dialog that is already
                // visible when the broadcast repeats.
                if (!newApkDialog.isShowing()) {
                    newApkDialog.show();
                }
            }
        }
    };
    private BroadcastReceiver showToastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String message = intent.getStringExtra("feedback_message");
            final int iconResource = intent.getIntExtra("feedbackIcon", -1);
            final int toastType = intent.getIntExtra("toastType", -1);
            // Maps the toastType extra to a style: 0 is success, 1 is info and 2 is danger. A
            // missing extra (-1) or any other value falls back to info.
            final ToastUtil.TOAST_TYPE toastTypeInfo = toastType == BroadcastUtil.TOAST_TYPE_INFO ? ToastUtil.TOAST_TYPE.TOAST_TYPE_INFO : toastType == BroadcastUtil.TOAST_TYPE_DANGER ? ToastUtil.TOAST_TYPE.TOAST_TYPE_DANGER : toastType == BroadcastUtil.TOAST_TYPE_SUCCESS ? ToastUtil.TOAST_TYPE.TOAST_TYPE_SUCCESS : ToastUtil.TOAST_TYPE.TOAST_TYPE_INFO;

            // The toast is posted to the UI thread. An iconResource of -1, the default when the
            // extra is absent, selects the overload without an icon.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (iconResource == -1) {
                        ToastUtil.showToast(context, message, toastTypeInfo);
                    } else {
                        ToastUtil.showToast(context, iconResource, message, toastTypeInfo);
                    }
                }
            });
        }
    };

    private BroadcastReceiver deviceNotAuthorizedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };
    private BroadcastReceiver alertDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String alertMessage = intent.getStringExtra("feedback_message");
            // Choosing dismiss broadcasts the record-refresh action with forceRefresh set to true,
            // for any screen listening for it. The dialog has no negative button, since that label
            // and its listener are both null.
            CDialogUtil.RDialogOnClickListener forceRefreshListener = new CDialogUtil.RDialogOnClickListener() {
                @Override
                public void onClick(DialogInterface dialog) {
                    Intent refreshIntent = new Intent("sg.com.meldetix.rms.ACTION_RECORD_REFRESH");
                    refreshIntent.putExtra("forceRefresh", true);
                    sendBroadcast(refreshIntent); // Force refresh on every activity receiver from baseactivity.
                }
            };
            getDialogUtil().showYesNoDialog(null, alertMessage, getString(R.string.lb_dismiss), forceRefreshListener, null, null);
        }
    };
    /**
     * Queue of RMA numbers still waiting for part sync. syncRmaParts removes entries from the
     * front, so they are processed in list order.
     */
    public List<String> rmaForSyncParts = new ArrayList<>();
    /**
     * Holds the RMA number whose sync task is in flight. The three part-sync callbacks read it to
     * find the record to update, so it must stay set until they run.
     */
    private String currentRmaForSyncParts = null;
    /**
     * Progress counters for a batch sync. While they are null, the sync counts as a single one,
     * which changes how the outdated and failed callbacks continue.
     */
    public Integer totalNoRmaDownloading = null;
    public Integer currentNoRmaDownloading = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addStartStopReceiver("sg.com.meldetix.rms.ACTION_SHOW_TOAST", showToastReceiver);
        addStartStopReceiver("sg.com.meldetix.rms.ACTION_HAVE_NEW_APK", newApkReceiver);
        addStartStopReceiver("sg.com.meldetix.rms.ACTION_DEVICE_NOT_AUTHORIZED", deviceNotAuthorizedReceiver);
        addStartStopReceiver("sg.com.meldetix.rms.ACTION_ALERT_DIALOG", alertDialogReceiver);

        context = this;

        // getCurrentLocation creates the tracker lazily, so currentLocation is non-null from here
        // on. onPause stops it.
        currentLocation = getCurrentLocation();

        if (savedInstanceState != null) {
            location = savedInstanceState.getParcelable(STATE_KEY_LOCATION);
            address = savedInstanceState.getString(STATE_KEY_ADDRESS);
        }

        // The stored language code is applied on every creation, so a screen recreated after a
        // language change picks up the new locale.
        int selectedLangCode = PreferenceUtil.getInstance(context).getLanguageCode();
        // refresh locale based on the latest setup
        new LanguageUtil().invalidateLocale(selectedLangCode, PreferenceUtil.getInstance(context), context);
    }

    protected BaseApplication getApp() {
        return (BaseApplication) getApplication();
    }

    /**
     * Both storage permissions must be granted before the check service is queued. Otherwise
     * permission is requested, and onRequestPermissionsResult calls this method again on a grant,
     * so the check still runs once the user allows it.
     */
    protected void checkForNewApk() {
        // Check runtime permission:
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(context, CheckNewApkIntentService.class);
            intent.putExtra("showFeedback", true);
            // The third argument is the job id that JobIntentService requires; it must stay the
            // same for all work sent to CheckNewApkIntentService.
            JobIntentService.enqueueWork(context, CheckNewApkIntentService.class, CheckNewApkIntentService.JOB_ID, intent);
        } else {
            PermissionHelper.requestStorage(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores location and address from these same keys, so values that subclasses
        // set survive recreation of the activity.
        outState.putParcelable(STATE_KEY_LOCATION, location);
        outState.putString(STATE_KEY_ADDRESS, address);
    }

    // Options Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);

        return super.onCreateOptionsMenu(menu);
    }

    // Prepare options menu: show/hide and enable/disable
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    // Handle user selection
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.miCheckForUpdates:
                // The menu update check does two things: it schedules CheckUpdateReceiver, then
                // runs the permission-gated service check right away.
                CheckUpdateReceiver.scheduleUpdateCheck(context, 0, true);
                checkForNewApk();
                return true;

            case R.id.miLogout:
                logoutConfirm();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /* allow an asynchronous call to happen before allows user to click the same button again */
    public void disableViewForHalfSecond(final View v) {
        if (v == null) {
            return;
        }

        // Example: a tap at time t disables the view, and it can be clicked again at t+500 ms. A
        // null view is ignored.
        v.setEnabled(false);
        v.postDelayed(new Runnable() {
            public void run() {
                v.setEnabled(true);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // When the user switches screens, the old screen's pause runs before the new one's resume,
        // so the flag ends up true again. It stays false only while none of these screens is
        // resumed.
        getApp().setIsAppActive(false);

        if (currentLocation != null) {
            currentLocation.stopGetLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        getApp().setIsAppActive(true);
        // The dialog for opening date and time settings is shown on every resume for as long as
        // CDateUtil's check fails.
        if (!CDateUtil.hasCorrectDateTimeSettings(this)) {
            getDialogUtil().showOpenDateTimeSettingsDialog(true);
        }
    }

    public boolean isLoggedIn() {
        // Returns false only when the stored user id is -1.
        return getPreferenceUtil().getLoggedInUserId() != -1;
    }

    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected CCurrentLocation getCurrentLocation() {
        if (currentLocation == null) {
            currentLocation = new CCurrentLocation();
        }
        return currentLocation;
    }

    public int dp2px(int dp) {
        // Example: on a screen with density 2.0, dp2px(8) returns 16. A fractional result is
        // truncated toward zero by the int cast.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    protected void logoutConfirm() {
        CDialogUtil.RDialogOnClickListener positiveListener = new CDialogUtil.RDialogOnClickListener() {
            @Override
            public void onClick(DialogInterface dialog) {
                logout();
            }
        };

        getDialogUtil().showYesNoDialog(getString(R.string.lb_logout), getString(R.string.msg_confirm_logout), getString(R.string.lb_yes), positiveListener, getString(R.string.lb_no), null);
    }

    protected void logout() {
        // clear login user
        getControllerHelper().getUserController().logout();
        // go back to login page
        Intent intent = new Intent(this, LoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The user controller clears the login first, and this screen then finishes so that Back
        // does not return to it.
        startActivity(intent);
        finish();
    }

    protected void disableAllViews(View parentView) {
        if (parentView == null) {
            // With a null argument, the walk starts at the first child of the content frame, which
            // is the root of the layout set by setContentView.
            parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0); // set root activity to be parent
        }

        // ListView and TabWidget subtrees are left untouched: the method returns before disabling
        // them or visiting their children.
        if (parentView instanceof ListView || parentView instanceof TabWidget) {
            // do not disable list view
            return;
        } else if (parentView instanceof ImageView) {
            // An ImageView also has its long-click listener removed, in addition to the disabling
            // below.
            parentView.setOnLongClickListener(null);
        } else if (parentView instanceof ListView) {
            parentView.setClickable(false);
        }

        parentView.setEnabled(false);
        parentView.setFocusable(false);

        // The recursion reaches every descendant, so one call disables a whole tree. enableView
        // re-enables only the single view it is given.
        if (parentView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parentView;

            for (int i = 0, count = viewGroup.getChildCount(); i < count; i++) {
                View childView = viewGroup.getChildAt(i);

                disableAllViews(childView);
            }
        }
    }

    protected void enableView(View view) {
        view.setEnabled(true);
        view.setFocusable(true);
    }

    public PreferenceUtil getPreferenceUtil() {
        return PreferenceUtil.getInstance(this);
    }

    public void addReceiver(String action, BroadcastReceiver broadcastReceiver) {
        startStopReceiverList.put(action, broadcastReceiver);
    }

    /**
     * Stores the given list itself, not a copy, so each removal in syncRmaParts also shrinks the
     * caller's list. The counters start at 0 out of the list size.
     */
    protected void setSyncRmaPartsAttr(List<String> listRmaNumber) {
        rmaForSyncParts = listRmaNumber;
        totalNoRmaDownloading = listRmaNumber.size();
        currentNoRmaDownloading = 0;
    }

    public void syncRmaParts() {
        // Example: with three queued numbers, the first three calls set currentNoRmaDownloading to
        // 1, 2 and 3, and each starts a task. The fourth call, made from the last callback, finds
        // the queue empty and clears the state.
        if (rmaForSyncParts.size() > 0) {

            // The counter is null outside a batch, so a single sync started without
            // setSyncRmaPartsAttr skips the progress count.
            if (currentNoRmaDownloading != null) {
                currentNoRmaDownloading += 1;
            }

            currentRmaForSyncParts = rmaForSyncParts.remove(0);
            MobileRMARecordDTO dto = getControllerHelper().getRmaController().prepareRmaDTOForSync(currentRmaForSyncParts);
            // The task reports back through this activity's OnPartSyncedListener methods, and they
            // move the loop on to the next RMA.
            SyncRMAPartAsyncTask syncRmaTask = new SyncRMAPartAsyncTask(dto, this, currentNoRmaDownloading, totalNoRmaDownloading);
            syncRmaTask.setListener(this);
            syncRmaTask.execute();

        } else {
            // Setting the counters to null ends batch mode. The list screen then reloads its open
            // RMAs and menu, or the form screen reloads its data.
            currentRmaForSyncParts = null;
            totalNoRmaDownloading = null;
            currentNoRmaDownloading = null;
            if (this instanceof RMAListActivity) {
                ((RMAListActivity) this).updateOpenRmaList(false, false);
                ((RMAListActivity) this).toggleDeleteOutdatedRmaMenuItem();
            } else if (this instanceof RmaFormActivity) {
                ((RmaFormActivity) this).callLoadRmaDataAsyncTask(false);
            }
        }
    }

    @Override
    public void onPartSyncedSuccess() {
        RmaController rmaController = getControllerHelper().getRmaController();
        RmaTransaction rmaTransaction = rmaController.getRmaByRmaNumber(currentRmaForSyncParts);
        // The callbacks record these sync status codes: 0 after success, 1 when the RMA is
        // outdated and 2 on failure.
        rmaTransaction.setSyncStatus("0");
        rmaController.saveRmaTransaction(rmaTransaction);
        syncRmaParts();
    }

    @Override
    public void onPartSyncedOutdated() {
        RmaController rmaController = getControllerHelper().getRmaController();
        RmaTransaction rmaTransaction = rmaController.getRmaByRmaNumber(currentRmaForSyncParts);
        rmaTransaction.setSyncStatus("1");
        rmaController.saveRmaTransaction(rmaTransaction);

        // Outside a batch, the user is asked whether to delete the outdated RMA. Yes runs
        // DeleteOutdatedRmaAsyncTask, whose completion closes this screen through onRmaDeleted;
        // cancel lets the form finish loading. Inside a batch, the loop simply moves on.
        if (currentNoRmaDownloading == null) {
            // normal sync part where user will show this dialog
            // is because the rma provided should exist in server, but it is not
            getDialogUtil().showYesNoDialog(null, getString(R.string.msg_part_sync_failed_delete),
                    getString(R.string.lb_yes),
                    new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            List<String> rmaList = Arrays.asList(currentRmaForSyncParts);
                            DeleteOutdatedRmaAsyncTask deleteRmaTask = new DeleteOutdatedRmaAsyncTask(BaseActivity.this, rmaList);
                            deleteRmaTask.setListener(BaseActivity.this);
                            deleteRmaTask.execute();
                        }
                    },
                    getString(R.string.lb_cancel),
                    new CDialogUtil.RDialogOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            if (BaseActivity.this instanceof RmaFormActivity) {
                                ((RmaFormActivity) BaseActivity.this).onPostExecuteLoadForm();
                            }
                        }
                    }).show();
        } else {
            syncRmaParts();
        }
    }

    @Override
    public void onPartSyncedFailed() {
        RmaController rmaController = getControllerHelper().getRmaController();
        RmaTransaction rmaTransaction = rmaController.getRmaByRmaNumber(currentRmaForSyncParts);
        rmaTransaction.setSyncStatus("2");
        rmaController.saveRmaTransaction(rmaTransaction);
        ToastUtil.showToast(context, R.drawable.baseline_warning_white_24
                , getString(R.string.msg_rma_x_sync_failed, currentRmaForSyncParts), ToastUtil.TOAST_TYPE.TOAST_TYPE_INFO);

        // A failure continues the loop only in batch mode, so a single sync stops here. A form
        // screen is told that loading is done in either case.
        if (currentNoRmaDownloading != null) {
            syncRmaParts();
        }
        if (this instanceof RmaFormActivity) {
            ((RmaFormActivity) this).onPostExecuteLoadForm();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PermissionHelper.REQUEST_CODE_STORAGE:
                // For request code 1002, a denial shows why storage permission is needed, and a
                // grant retries the update check.
                if (!PermissionHelper.isPermissionPass(grantResults)) {
                    getDialogUtil().showInfoDialog(getString(R.string.msg_enable_storage_permission));
                } else {
                    checkForNewApk();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onRmaDeleted() {
        finish();
    }
}
