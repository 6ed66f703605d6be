/*
 * Robolectric tests that start each JobIntentService job the way the app does, from a drawer item,
 * a toolbar menu, the boot receiver or an alarm receiver. They then check the database, the
 * server's JSON state, dialogs and broadcasts. Each flow has the same steps: the trigger sets an
 * alarm or enqueues a job, fireAlarm delivers the alarm's broadcast, and runWork takes the intent
 * kept by WorkKeepingJobScheduler and calls onHandleWork on a freshly created service. The WORK
 * map is static, so setUp clears it, resets the app singletons and starts a new stub server.
 * Toasts are read from the app's toast broadcasts, not from the screen.
 */
package sg.com.meldetix.rikki.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.TncActivity;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.UpdateTableController;
import sg.com.meldetix.rikki.dialog.UpdateAPKCheckerDialog;
import sg.com.meldetix.rikki.receiver.BootCompleteReceiver;
import sg.com.meldetix.rikki.receiver.CheckUpdateReceiver;
import sg.com.meldetix.rikki.receiver.DownloadRmaReceiver;
import sg.com.meldetix.rikki.receiver.LogInReceiver;
import stubs.server.BackendServer;

/**
 * The jobs the app runs as JobIntentServices, each from its real start (drawer, menu, boot or
 * alarm receiver): master data, app update, database upload, boot, background login and background
 * RMA download. Robolectric's job scheduler keeps the job but drops its
 * work, so the shadow below keeps the work intent and runWork hands it to the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceJobsTest.WorkKeepingJobScheduler.class)
public class ServiceJobsTest {

    /**
     * assertMasterTablesMatchServer compares each table's local row count with the server's
     * masterData array of the same name, so a master table checked on both sides must be listed
     * here.
     */
    private static final String[] MASTER_TABLES = {"repairActionTaken", "repairFaultAnalysis", "checkInk", "purchaseInk",
            "icType", "partCallMobile", "pageCountCheckConfig", "repairFieldCheckConfig"};

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        // WORK is static, so intents left by an earlier test would otherwise be handed to this
        // test's runWork.
        WorkKeepingJobScheduler.WORK.clear();
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // ---------------------------------------------------------------- master data, boot

    @Test
    public void drawerDataSyncFillsAllEightMasterTables() {
        // Logs in through the real screen and returns the RMA list, whose drawer the next step
        // uses.
        Activity list = logIn();
        // The drawer item leads to the update-check alarm, so the FetchDataService job exists only
        // after that alarm has fired.
        navigate(list, R.id.nav_data_sync);
        fireAlarm(CheckUpdateReceiver.class);
        runWork(FetchDataService.class);

        assertMasterTablesMatchServer();
        // Success is reported through a toast broadcast.
        assertTrue(toasts().contains(app.getString(R.string.msg_data_updated)));
    }

    @Test
    public void menuCheckForUpdatesSyncsMasterData() {
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        // The terms screen, started with a country id extra, carries the same Check for Updates
        // toolbar item.
        Activity tnc = Robolectric.buildActivity(TncActivity.class,
                new Intent(app, TncActivity.class).putExtra(TncActivity.EXTRA_COUNTRY_ID, 1)).setup().get();
        shadowOf(tnc).clickMenuItem(R.id.miCheckForUpdates);
        fireAlarm(CheckUpdateReceiver.class);
        runWork(FetchDataService.class);

        assertMasterTablesMatchServer();
    }

    @Test
    public void bootSchedulesTheUpdateCheckWhichSyncsMasterData() {
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        long now = System.currentTimeMillis();
        new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        ShadowAlarmManager.ScheduledAlarm alarm = alarmFor(CheckUpdateReceiver.class);
        // The alarm is due 30 seconds after the boot broadcast: no earlier than now + 30000 ms and
        // no later than the clock at the check + 30000, allowing for time spent in onReceive.
        assertTrue(alarm.triggerAtTime >= now + 30000 && alarm.triggerAtTime <= System.currentTimeMillis() + 30000);
        fireAlarm(CheckUpdateReceiver.class);
        runWork(FetchDataService.class);

        assertMasterTablesMatchServer();
    }

    @Test
    public void repeatedSyncUpdatesRowsInPlace() {
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        // Scheduling directly, without any screen, sets the alarm the test then fires.
        CheckUpdateReceiver.scheduleUpdateCheck(app, 0, false);
        fireAlarm(CheckUpdateReceiver.class);
        runWork(FetchDataService.class);
        synchronized (server) {
            // Renames the first checkInk row on the server between the two syncs, under the server
            // lock.
            masterRows("checkInk").get(0).getAsJsonObject().addProperty("name", "Genuine ink (refill)");
        }
        fireAlarm(CheckUpdateReceiver.class);   // the receiver rescheduled itself
        runWork(FetchDataService.class);

        assertMasterTablesMatchServer();
        // The row changed in place: the row counts still match and code CI01 has the new name.
        assertEquals("Genuine ink (refill)", query("SELECT name FROM checkInk WHERE code = ?", "CI01"));
    }

    @Test
    public void emptyUpdateAnswerIsTakenAsUpToDate() {
        UpdateTableController tables = Session.getInstance().getControllerHelper(app).getUpdateTableController();

        // Both an empty JSON array and an empty string return false and each sends one up-to-date
        // toast, so two toasts in total.
        assertFalse(tables.handleServerDataJson("[]", true));
        assertFalse(tables.handleServerDataJson("", true));
        assertEquals(Arrays.asList(app.getString(R.string.msg_data_up_to_date), app.getString(R.string.msg_data_up_to_date)), toasts());
    }

    // ---------------------------------------------------------------- app update

    @Test
    public void newerServerVersionOffersTheApkAndInstallsTheDownload() throws Exception {
        Activity list = logIn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        navigate(list, R.id.nav_app_update);
        // The app-update item enqueues CheckNewApkIntentService, and running it finds the newer
        // server version and leads to the offer dialog.
        runWork(CheckNewApkIntentService.class);

        MaterialDialog offer = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_new_apk_available), offer.getContentView().getText().toString());
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // Accepting the offer opens the update dialog, whose download buttons appear only once it
        // is ready.
        View update = ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView();
        AppTestSupport.await(() -> update.findViewById(R.id.llBtnStartDownload).getVisibility() == View.VISIBLE);
        update.findViewById(R.id.btnYes).performClick();

        Intent[] install = new Intent[1];
        // The one-element array lets the lambda keep the started intent, because a local captured
        // by a lambda must be effectively final.
        AppTestSupport.await(() -> (install[0] = shadowOf(list).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("sg.com.meldetix.rms.android.provider", install[0].getData().getAuthority());
        // The content URI's path maps into the app's files directory, with a leading /documents/
        // turned into a path relative to getFilesDir().
        File apk = new File(app.getFilesDir(), install[0].getData().getPath().replaceFirst("^/documents/", "documents/"));
        // The downloaded file must hold the same bytes as the stub server's APK.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/app.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void sameServerVersionRaisesNothing() {
        synchronized (server) {
            server.state().addProperty("latestVersion", "1.3.1");   // the manifest's versionName
        }
        Activity list = logIn();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        navigate(list, R.id.nav_app_update);
        runWork(CheckNewApkIntentService.class);
        // An extra wait so that a late broadcast or dialog would still be caught by the checks
        // below.
        AppTestSupport.await(() -> true);

        assertTrue(broadcasts("sg.com.meldetix.rms.ACTION_HAVE_NEW_APK").isEmpty());
        // No dialog may carry the new-APK text, and dialogs without a content view are skipped
        // before their text is read.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof MaterialDialog && ((MaterialDialog) dialog).getContentView() != null
                    && app.getString(R.string.msg_new_apk_available).equals(((MaterialDialog) dialog).getContentView().getText().toString()));
        }
    }

    /** Shown without a version, the update dialog asks the server for the latest one and offers it. */
    @Test
    public void updateDialogWithoutAVersionComparesTheServersLatest() {
        BaseActivity list = (BaseActivity) logIn();
        new UpdateAPKCheckerDialog(list).show();
        MaterialDialog update = (MaterialDialog) ShadowDialog.getLatestDialog();
        View download = update.getCustomView().findViewById(R.id.llBtnStartDownload);
        // Stops on either outcome, dismissed or download row shown, and the next assert tells them
        // apart.
        AppTestSupport.await(() -> !update.isShowing() || download.getVisibility() == View.VISIBLE);

        assertTrue("closed as if offline", update.isShowing());
        // The dialog title shows that an update was found.
        assertEquals(app.getString(R.string.lbl_update_found),
                ((TextView) update.getCustomView().findViewById(R.id.tvDialogTitle)).getText().toString());
    }

    /** Like the new-APK broadcast, an alert broadcast is shown by the screen; dismissing it asks every screen to refresh. */
    @Test
    public void alertBroadcastShowsItsMessageAndDismissForcesARefresh() {
        logIn();
        // An app-wide broadcast that the showing screen turns into a dialog with the
        // feedback_message extra.
        app.sendBroadcast(new Intent("sg.com.meldetix.rms.ACTION_ALERT_DIALOG").putExtra("feedback_message", "RMA reassigned"));
        AppTestSupport.await(() -> true);

        MaterialDialog alert = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("RMA reassigned", alert.getContentView().getText().toString());
        alert.getActionButton(DialogAction.POSITIVE).performClick();
        // Dismissing sends a record-refresh broadcast, and the default of false makes a missing
        // forceRefresh extra fail the assert.
        assertTrue(broadcasts("sg.com.meldetix.rms.ACTION_RECORD_REFRESH").get(0).getBooleanExtra("forceRefresh", false));
    }

    // ---------------------------------------------------------------- upload database

    @Test
    public void drawerUploadSendsDatabaseAndPreferences() throws Exception {
        Activity list = logIn();
        navigate(list, R.id.nav_upload_db);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The drawer item first asks for confirmation, and the UploadDBService work runs only
        // after its positive button.
        runWork(UploadDBService.class);

        JsonArray uploads = server.state().getAsJsonArray("uploads");
        assertEquals(1, uploads.size());
        JsonObject upload = uploads.get(0).getAsJsonObject();
        // The upload package carries the logged-in user's id, 101.
        assertEquals(101, upload.getAsJsonObject("package").get("userId").getAsInt());
        // the app's own database keeps changing in the background: the copy must hold the logged-in user
        try (SQLiteDatabase copy = SQLiteDatabase.openDatabase(upload.get("databaseFile").getAsString(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor user = copy.rawQuery("SELECT userName FROM user WHERE organizationId = ?", new String[]{"101"})) {
            // The copy is opened read-only and must hold the user row for organization 101.
            assertTrue(user.moveToFirst());
            assertEquals("tan", user.getString(0));
        }
        // The preferences file is sent byte for byte as it is stored under shared_prefs.
        assertArrayEquals(Files.readAllBytes(Paths.get(app.getApplicationInfo().dataDir, "shared_prefs", "main_preference.xml")),
                Files.readAllBytes(Paths.get(upload.get("preferenceFile").getAsString())));
        assertTrue(toasts().contains(app.getString(R.string.cfw__msg_database_uploaded_succesfully)));
    }

    @Test
    public void uploadRefusedWith403WhenServerNoLongerServesTheCountry() {
        Activity list = logIn();
        synchronized (server) {
            // An empty installationCodes list makes the server refuse the device, so nothing is
            // stored and the app shows the not-authorized toast.
            server.state().add("installationCodes", new JsonArray());
        }
        navigate(list, R.id.nav_upload_db);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        runWork(UploadDBService.class);

        assertEquals(0, server.state().getAsJsonArray("uploads").size());
        assertTrue(toasts().contains(app.getString(R.string.msg_device_not_authorized)));
    }

    // ---------------------------------------------------------------- alarm receivers

    @Test
    public void logInReceiverLogsInInTheBackgroundAndOpensTheRmaList() {
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        LogInReceiver.logIn(app, 0, true, "lim", "lim123");   // never used the login screen here
        fireAlarm(LogInReceiver.class);
        // The LogInService work logs in with the name and password that were passed to the
        // receiver.
        runWork(LogInService.class);

        assertEquals(102, PreferenceUtil.getInstance(app).getLoggedInUserId());
        Intent next = AppTestSupport.nextStarted();
        assertEquals(RMAListActivity.class.getName(), next.getComponent().getClassName());
        // The service starts the RMA list from a non-activity context, which needs
        // FLAG_ACTIVITY_NEW_TASK on the intent.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        AppTestSupport.launch(next);
        AppTestSupport.await(AppTestSupport::tasksIdle);
        // SGR0001006 is assigned to user 102, so its presence shows the list downloaded for the
        // user logged in by the background login.
        assertNotNull(Session.getInstance().getControllerHelper(app).getRmaController().getRmaByRmaNumber("SGR0001006"));
    }

    @Test
    public void backgroundLoginSendsAPasswordWithPlusAndAmpersandAsTyped() {
        synchronized (server) {
            // The second server user gets a password containing + and &, characters that change
            // meaning in URL form encoding unless they are escaped.
            server.state().getAsJsonArray("users").get(1).getAsJsonObject().addProperty("password", "lim+1&23");
        }
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        LogInReceiver.logIn(app, 0, true, "lim", "lim+1&23");
        fireAlarm(LogInReceiver.class);
        runWork(LogInService.class);

        // User 102 is stored only if the server accepted the password exactly as typed.
        assertEquals(102, PreferenceUtil.getInstance(app).getLoggedInUserId());
    }

    @Test
    public void downloadRmaReceiverStoresTheRmasAskedForEachTime() {
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        // The user id is stored directly instead of logging in.
        PreferenceUtil.getInstance(app).setLoggedInUserId(101);
        for (String rmaNumber : new String[]{"SGR0001001", "SGR0001002"}) {
            // Each pass sets a fresh alarm and job for one RMA, so the second pass shows that a
            // repeated request is still stored.
            DownloadRmaReceiver.downloadRma(app, 0, true, new ArrayList<>(Arrays.asList(rmaNumber)));
            fireAlarm(DownloadRmaReceiver.class);
            runWork(DownloadRmaService.class);

            assertNotNull(rmaNumber, Session.getInstance().getControllerHelper(app).getRmaController().getRmaByRmaNumber(rmaNumber));
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in as tan through the login screen (country SG stored) and shows the RMA list it opens. */
    private Activity logIn() {
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = AppTestSupport.logIn(login, "tan", "tan123");
        Activity list = AppTestSupport.launch(next);
        // Waits until the list's start-up tasks are idle before a test uses it.
        AppTestSupport.await(AppTestSupport::tasksIdle);
        return list;
    }

    /** Picks a drawer entry, as a tap on it does. */
    private static void navigate(Activity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // performIdentifierAction runs the same handler that a tap on the drawer entry would.
        nav.getMenu().performIdentifierAction(itemId, 0);
        AppTestSupport.await(() -> true);
    }

    /**
     * Finds the scheduled alarm whose PendingIntent names the receiver's class, skipping intents
     * without a component, and fails the test if none exists.
     */
    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(receiver.getName())) return alarm;
        }
        throw new AssertionError("no alarm for " + receiver.getSimpleName());
    }

    /** Fires the alarm set for the receiver: its PendingIntent is sent and the broadcast delivered. */
    private void fireAlarm(Class<?> receiver) {
        // ShadowAlarmManager sends the PendingIntent, and the wait lets the receiver and any tasks
        // it starts finish.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarmFor(receiver));
        AppTestSupport.await(() -> true);
    }

    /** Runs the work the app enqueued for the service, as the job scheduler would. */
    private void runWork(Class<? extends JobIntentService> type) {
        // Takes the oldest intent kept for the service, so each enqueue runs once and in order,
        // and null means nothing was enqueued.
        Intent work = WorkKeepingJobScheduler.take(type.getName());
        assertNotNull(type.getSimpleName() + " not enqueued", work);
        JobIntentService service = Robolectric.buildService(type).create().get();
        // onHandleWork is protected in JobIntentService, so it is called reflectively on a service
        // that Robolectric has built and created.
        ReflectionHelpers.callInstanceMethod(service, "onHandleWork", ClassParameter.from(Intent.class, work));
        AppTestSupport.await(() -> true);
    }

    private List<Intent> broadcasts(String action) {
        List<Intent> list = new ArrayList<>();
        // The broadcasts the shadow application recorded, in the order they were sent, filtered by
        // action.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) if (action.equals(intent.getAction())) list.add(intent);
        return list;
    }

    /** The messages of the toasts the app broadcast to its screens. */
    private List<String> toasts() {
        List<String> messages = new ArrayList<>();
        // Each toast's text comes from its feedback_message extra.
        for (Intent toast : broadcasts("sg.com.meldetix.rms.ACTION_SHOW_TOAST")) messages.add(toast.getStringExtra("feedback_message"));
        return messages;
    }

    private JsonArray masterRows(String table) {
        return server.state().getAsJsonObject("masterData").getAsJsonArray(table);
    }

    private void assertMasterTablesMatchServer() {
        for (String table : MASTER_TABLES) {
            // The counts are compared as strings because query returns count(*) through getString.
            assertEquals(table, String.valueOf(masterRows(table).size()), query("SELECT count(*) FROM " + table));
        }
    }

    private String query(String sql, String... args) {
        // Reads through the app's own database helper, passing getCrypticSiren() to
        // getReadableDatabase, and returns the first column of the first row, or null when there
        // are no rows.
        try (Cursor c = Session.getInstance().getControllerHelper(app).getDatabaseHelper()
                .getReadableDatabase(ApplicationConstants.getCrypticSiren()).rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Robolectric's job scheduler, keeping the work intent of each enqueued job by service class. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class WorkKeepingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Kept intents by service class name, in the order they were enqueued; the map is static
         * so the shadow and the test share it.
         */
        static final Map<String, List<Intent>> WORK = new HashMap<>();

        static synchronized Intent take(String service) {
            List<Intent> queue = WORK.get(service);
            // Removing the head of the queue makes each intent run at most once.
            return queue == null || queue.isEmpty() ? null : queue.remove(0);
        }

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            // Locks the class object, the same monitor the static synchronized take uses, so an
            // enqueue and a take never interleave.
            synchronized (WorkKeepingJobScheduler.class) {
                WORK.computeIfAbsent(job.getService().getClassName(), k -> new ArrayList<>()).add(work.getIntent());
            }
            // The job still goes to Robolectric's scheduler, so the pending-job state stays as it
            // would without this shadow.
            return super.enqueue(job, work);
        }
    }
}
