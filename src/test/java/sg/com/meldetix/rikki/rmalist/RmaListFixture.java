package sg.com.meldetix.rikki.rmalist;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import stubs.server.BackendServer;

/** The RMA list as the user reaches it (login as tan on a fresh device and server) and the taps the tests make on it. */
final class RmaListFixture {

    static final String[] TAN_OPEN = {"SGR0001001", "SGR0001002", "SGR0001003"};

    final BackendServer server;
    RMAListActivity list;
    private ActivityController<RMAListActivity> controller;

    RmaListFixture() {
        AppTestSupport.resetSingletons();
        resetPurgeSchedule();
        server = AppTestSupport.startServer();
    }

    /** The purge receiver's "alarm set" flag lives as long as the process; each test is a fresh start. */
    private static void resetPurgeSchedule() {
        try {
            java.lang.reflect.Field flag = sg.com.meldetix.rikki.receiver.PurgeRMAReceiver.class.getDeclaredField("FLAG_SCHEDULED");
            flag.setAccessible(true);
            flag.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static ControllerHelper helper() {
        return Session.getInstance().getControllerHelper(app());
    }

    static RmaTransaction rma(String number) {
        return helper().getRmaController().getRmaByRmaNumber(number);
    }

    static void save(RmaTransaction rma) {
        helper().getRmaController().saveRmaTransaction(rma);
    }

    /** Logs in as tan through the login screen, opens the RMA list it starts and waits for tan's open RMAs to be stored. */
    RMAListActivity loginAndOpenList() {
        PreferenceUtil.getInstance(app()).setCountryAbbr("SG");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = AppTestSupport.logIn(login, "tan", "tan123");
        controller = Robolectric.buildActivity(RMAListActivity.class, next).setup();
        list = controller.get();
        AppTestSupport.await(() -> stored(TAN_OPEN) && AppTestSupport.tasksIdle());
        return list;
    }

    /** Turns the device: the system recreates the list screen, which gets its tab fragments back. */
    void rotate() {
        controller.recreate();
        list = controller.get();
        await(() -> true);
    }

    static boolean stored(String... numbers) {
        for (String n : numbers) {
            if (rma(n) == null) return false;
        }
        return true;
    }

    /** Waits for the condition and for the tasks it set off to finish. */
    static void await(java.util.function.BooleanSupplier condition) {
        AppTestSupport.await(() -> condition.getAsBoolean() && AppTestSupport.tasksIdle());
    }

    static void confirmLatestDialog() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    void selectTab(int index) {
        ((com.google.android.material.tabs.TabLayout) list.findViewById(R.id.tabs)).getTabAt(index).select();
        AppTestSupport.await(() -> true);
    }

    /** The badge shown on a tab, or null when hidden. */
    String badge(int index) {
        com.google.android.material.tabs.TabLayout tabs = list.findViewById(R.id.tabs);
        TextView badge = tabs.getTabAt(index).getCustomView().findViewById(com.rahimlis.badgedtablayout.R.id.textview_tab_badge);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    /** The RMA numbers (or part headers) a list tab shows, in order. */
    static List<String> shown(Fragment tab) {
        RecyclerView rv = tab.getView().findViewById(R.id.recycleView);
        List<String> out = new ArrayList<>();
        if (rv.getVisibility() != View.VISIBLE) return out;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvRmaNumber)).getText().toString());
        }
        return out;
    }

    void clickMenu(int itemId) {
        Toolbar toolbar = list.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(itemId, 0);
        AppTestSupport.await(() -> true);
    }

    /** Fires the pending alarm aimed at the receiver as the alarm manager would: the receiver gets the alarm's intent. */
    static void fireAlarm(Class<? extends android.content.BroadcastReceiver> receiver) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) {
                receiver.getDeclaredConstructor().newInstance().onReceive(app(), intent);
                return;
            }
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** Runs the job the app enqueued with JobIntentService (it must be pending with that id) as the system would. */
    static void runEnqueuedWork(Class<? extends JobIntentService> service, int jobId, Intent work) throws Exception {
        JobScheduler scheduler = (JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        android.app.job.JobInfo job = shadowOf(scheduler).getPendingJob(jobId);
        if (job == null || !job.getService().getClassName().equals(service.getName())) {
            throw new AssertionError("no job " + jobId + " for " + service.getSimpleName());
        }
        scheduler.cancel(jobId);
        JobIntentService instance = Robolectric.buildService(service).create().get();
        Method onHandleWork = service.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        onHandleWork.invoke(instance, work);
        AppTestSupport.await(() -> true);
    }

    void stop() {
        server.stop();
    }
}
