/*
 * Runs the RMA form's closing steps end to end against a BackendServer started for each test,
 * whose JSON state the tests both read and edit. Most tests download an RMA by logging in, may
 * mark its repair as done with repairDone, and open the form with open. They then drive a tab's
 * buttons and check what was stored on the device through ControllerHelper and what reached the
 * server's "submissions". The form's ActivityController is kept in a field so tests can pause and
 * resume the form around the screens it launches. The helpers handle dialogs, text links, the
 * signature pad, the files speed dial and picker, toasts and row warnings.
 */
package sg.com.meldetix.rikki.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.PdpaActivity;
import sg.com.meldetix.rikki.activity.PhotoAnnotationActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.activity.RmaFilesActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.activity.TncActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.RMAPhoto;
import sg.com.meldetix.rikki.database.model.RmaFile;
import sg.com.meldetix.rikki.database.model.RmaTransaction;
import sg.com.meldetix.rikki.dialog.PhotoDialogFragment;
import sg.com.meldetix.rikki.fragment.ConfirmationFragment;
import sg.com.meldetix.rikki.fragment.RepairActivityFragment;
import stubs.server.BackendServer;

/**
 * The RMA form's closing tabs against the stand-in server: photos, attached files,
 * confirmation and submit. Each test logs in (the RMA list downloads the user's RMAs),
 * opens the form as an Open-tab card does and works from the tab's own buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class RmaFormClosingTest {

    /**
     * Started in setUp and stopped in tearDown; its state() JSON holds the "rmas" and
     * "submissions" arrays the tests inspect.
     */
    private BackendServer server;
    /**
     * Set only by open, so pause and resume through it are valid only after open has been called
     * in the same test.
     */
    private ActivityController<RmaFormActivity> formController;

    @Before
    public void setUp() {
        // Singletons are reset before the server starts, so no session or database helper from an
        // earlier test points at an old server.
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        // The device's clock is set automatically (BaseActivity warns on every screen otherwise).
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    @After
    public void tearDown() {
        // @After runs even when a test fails, so a failed test does not leave its server running
        // into the next one.
        server.stop();
    }

    /** A before slot opens the annotation screen; the camera photo, marked, is stored and shown in the slot. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoSlotTakesMarksAndStoresAnnotatedPhoto() throws Exception {
        // Downloads SGR0001001 as the default user and opens its form, then works from the repair
        // tab's Photo button.
        RmaFormActivity form = openForm("SGR0001001");
        // setUp grants no permissions, so this test grants camera and storage itself before the
        // annotation screen asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(camera, cameraApp());

        // The Photo button shows a dialog fragment under the tag "addRepairActivityDialog"; the
        // wait holds until the fragment manager has it.
        fragment(form, RepairActivityFragment.class).getView().findViewById(R.id.btnPhoto).performClick();
        AppTestSupport.await(() -> form.getSupportFragmentManager().findFragmentByTag("addRepairActivityDialog") != null);
        DialogFragment photos = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("addRepairActivityDialog");
        // Tapping the before slot starts PhotoAnnotationActivity for a result. Robolectric only
        // records that intent, so the test builds the activity from it by hand.
        photos.getView().findViewById(R.id.ivBefore).performClick();
        Intent toAnnotate = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PhotoAnnotationActivity.class.getName(), toAnnotate.getComponent().getClassName());

        PhotoAnnotationActivity annotate = Robolectric.buildActivity(PhotoAnnotationActivity.class, toAnnotate).setup().get();
        chooseFromList(0);   // camera
        ShadowActivity.IntentForResult shot = shadowOf(annotate).getNextStartedActivityForResult();
        assertEquals(102, shot.requestCode);
        // The URI's path, without its leading slash, is resolved against the activity's files
        // directory, so a path of the form /photos/name becomes filesDir/photos/name.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the picture where the FileProvider URI points (files-path "photos").
        try (OutputStream out = new FileOutputStream(new File(annotate.getFilesDir(), output.getPath().replaceFirst("^/", "")))) {
            whitePhoto().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera's result carries no data; the picture is already at the output URI written
        // above.
        shadowOf(annotate).receiveResult(shot.intent, Activity.RESULT_OK, null);
        AppTestSupport.await(() -> true);

        ((Spinner) annotate.findViewById(R.id.spColor)).setSelection(0);   // red
        ((Spinner) annotate.findViewById(R.id.spShape)).setSelection(2);   // square
        // The spinners chose colour 0 and shape 2; the mark is added, enlarged and the photo
        // rotated right before saving, so the save runs with both a mark and a rotation.
        annotate.findViewById(R.id.btnAddShape).performClick();
        annotate.findViewById(R.id.btnPlus).performClick();
        annotate.findViewById(R.id.btnRotateRight).performClick();
        annotate.findViewById(R.id.btnSave).performClick();

        Intent result = shadowOf(annotate).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(annotate).getResultCode());
        String path = result.getStringExtra("result");
        assertTrue(path.endsWith(".jpg") && new File(path).length() > 0);

        // The result goes back to the form with the same intent that started the annotation
        // screen, which is how the form matches the answer to the slot.
        shadowOf(form).receiveResult(toAnnotate, Activity.RESULT_OK, result);
        List<RMAPhoto> stored = controllers().getRmaPhotoController().getPhotoByRMANumber("SGR0001001");
        // Exactly one photo row, holding the saved path, with isBefore set to 1 because the before
        // slot was used.
        assertEquals(1, stored.size());
        assertEquals(path, stored.get(0).getPhotoDir());
        assertEquals(1, stored.get(0).getIsBefore());
        // After the result is taken in, the slot must show a decoded bitmap rather than its
        // placeholder.
        assertTrue(((ImageView) photos.getView().findViewById(R.id.ivBefore)).getDrawable() instanceof BitmapDrawable);

        // The photo dialog as the system brings it back after a rotation, made by its
        // no-argument constructor without the RMA: it closes.
        new PhotoDialogFragment().show(form.getSupportFragmentManager(), "recreatedPhotos");
        // The recreated dialog has no RMA, so it must have dismissed itself by the time the wait
        // returns, leaving nothing under its tag.
        AppTestSupport.await(() -> true);
        assertNull(form.getSupportFragmentManager().findFragmentByTag("recreatedPhotos"));
    }

    /**
     * Downloads the RMA as the default user and opens its form; tests that need another user or
     * edit the record first call download and open separately.
     */
    private RmaFormActivity openForm(String rmaNumber) {
        download(rmaNumber);
        return open(rmaNumber);
    }

    private static void download(String rmaNumber) {
        // The default user is the one whose assigned RMAs include SGR0001001 and SGR0001003.
        download("tan", "tan123", rmaNumber);
    }

    /** Logs in; the RMA list then fetches the user's assigned RMAs and downloads them to the device. */
    private static void download(String user, String password, String rmaNumber) {
        // The country abbreviation "SG" is set before login starts.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setCountryAbbr("SG");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // logIn returns the intent that login starts next, and launch runs it; the wait then holds
        // until the RMA is in the device database.
        Intent next = AppTestSupport.logIn(login, user, password);
        AppTestSupport.launch(next);
        AppTestSupport.await(() -> stored(rmaNumber) != null);
    }

    /** Opens the form as an Open-tab card does, and waits for its tabs (after the part sync). */
    private RmaFormActivity open(String rmaNumber) {
        // The form reads the RMA to show from the "RMA_NUMBER" extra.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RmaFormActivity.class);
        open.putExtra("RMA_NUMBER", rmaNumber);
        // setup() runs the form to the resumed state; the controller is kept so that later pause
        // and resume calls act on this same form.
        formController = Robolectric.buildActivity(RmaFormActivity.class, open).setup();
        RmaFormActivity form = formController.get();
        // Tabs appear only after the form has loaded, so callers may look up tab fragments only
        // once there is at least one tab.
        AppTestSupport.await(() -> ((TabLayout) form.findViewById(R.id.tabs)).getTabCount() > 0);
        return form;
    }

    /** The repair tab's Files button; the speed dial's picker attaches the chosen files. */
    @Test
    public void pickedFilesAreCopiedAndListed() throws IOException {
        // Attaches two files through the picker and checks the database rows, the copied files and
        // the list shown.
        RmaFilesActivity files = openFiles(openForm("SGR0001001"));
        pickFiles(files, file("report.pdf", 1000), file("meter.jpg", 2000));

        // Two rows, the first with size 1000, so the rows follow the order of the picked files.
        List<RmaFile> stored = controllers().getRmaFileController().getFileByRmaNumber("SGR0001001");
        assertEquals(2, stored.size());
        assertEquals(1000L, (long) stored.get(0).getFileSize());
        // The copy under the form's own file path keeps all 2000 bytes of meter.jpg.
        assertEquals(2000, new File(controllers().getRmaFileController().getFilePath("SGR0001001", "meter.jpg")).length());
        assertEquals(2, ((RecyclerView) files.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    /** Attachment limits: more than 5 MB and a fourth file are refused with their messages, shown on their rows. */
    @Test
    public void oversizedAndFourthFilesAreRefused() throws IOException {
        // One pick of five files tests both limits at once.
        RmaFilesActivity files = openFiles(openForm("SGR0001001"));
        // big.zip is 5 * 1024 * 1024 + 1 = 5,242,881 bytes, one byte over the limit. Of the four
        // 10-byte files, a, b and c are taken and d would be the fourth, so three rows end up
        // stored.
        pickFiles(files, file("big.zip", 5 * 1024 * 1024 + 1), file("a.txt", 10), file("b.txt", 10), file("c.txt", 10), file("d.txt", 10));

        assertEquals(3, controllers().getRmaFileController().getFileByRmaNumber("SGR0001001").size());
        // Refused files still get rows in the list: row 0 (big.zip) carries the size warning and
        // row 4 (d.txt) carries the count warning.
        RecyclerView list = files.findViewById(R.id.recycleView);
        assertEquals("The maximum file size allowed is 5 MB.", rowWarning(list, 0));
        assertEquals("A maximum of 3 files is allowed.", rowWarning(list, 4));
        // A refused file must not be copied into the form's storage at all.
        assertFalse(new File(controllers().getRmaFileController().getFilePath("SGR0001001", "big.zip")).exists());

        // With three files attached, Select File must either start nothing or start something
        // other than the document picker, and must show the limit toast instead.
        selectFileFromDial(files);
        ShadowActivity.IntentForResult next = shadowOf(files).getNextStartedActivityForResult();
        assertTrue("no picker once three are attached", next == null || !Intent.ACTION_OPEN_DOCUMENT.equals(next.intent.getAction()));
        assertEquals("A maximum of 3 files is allowed.", lastToast());
    }

    /** E-mail chips, T&C read and ticked, PDPA policy read and agreed, signatory and signature. */
    @Test
    public void confirmationTakesEmailsTncPdpaAndSignature() {
        // SGR0001003 is downloaded and its repair dates are set before the form opens, and the
        // confirmation tab is then expected to show its customer section.
        download("SGR0001003");
        repairDone("SGR0001003");
        RmaFormActivity form = open("SGR0001003");
        View tab = fragment(form, ConfirmationFragment.class).getView();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.llCustomer).getVisibility());

        // Adds two addresses and then deletes the first chip through its second child; one chip is
        // left, and the stored addresses later hold only the second one.
        addEmail(tab, "huimin@example.com");
        addEmail(tab, "office@example.com");
        ViewGroup chips = tab.findViewById(R.id.fblEmailChips);
        ((ViewGroup) chips.getChildAt(0)).getChildAt(1).performClick();   // delete the first chip
        assertEquals(1, chips.getChildCount());

        // The T&C checkbox stays disabled until the T&C page has been opened and closed.
        assertFalse("T&C box waits for the page to be read", tab.findViewById(R.id.cbReadTnc).isEnabled());
        // Taps the T&C link, which must start TncActivity for a result under request code 105.
        clickLink(tab.findViewById(R.id.tvTnc));
        ShadowActivity.IntentForResult toTnc = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(105, toTnc.requestCode);
        // The form is paused while the T&C screen is up and resumed after its result, as happens
        // when one screen covers another; TncRead must be 1 after the resume.
        formController.pause();
        TncActivity tnc = AppTestSupport.launch(toTnc.intent);
        assertTrue(((TextView) tnc.findViewById(R.id.tvTnc)).getText().toString().contains("Singapore"));
        tnc.findViewById(R.id.btnClose).performClick();
        // TncActivity's own result code, set by its Close button, is passed on to the form.
        shadowOf(form).receiveResult(toTnc.intent, shadowOf(tnc).getResultCode(), null);
        formController.resume();
        assertEquals(1, (int) stored("SGR0001003").getTncRead());
        ((CheckBox) tab.findViewById(R.id.cbReadTnc)).setChecked(true);

        // The PDPA link starts its screen without a result; the policy text must name the country.
        clickLink(tab.findViewById(R.id.tvPdpa));
        PdpaActivity pdpa = AppTestSupport.launch(shadowOf(form).getNextStartedActivity());
        assertTrue(((TextView) pdpa.findViewById(R.id.tvPdpaPolicy)).getText().toString().contains("Singapore"));
        ((CheckBox) tab.findViewById(R.id.cbAgreePdpa)).setChecked(true);

        ((EditText) tab.findViewById(R.id.etSignatoryName)).setText("Chua Hui Min");
        // Opens the signature dialog, which sign() then draws on and saves.
        tab.findViewById(R.id.btnCustomerSignature).performClick();
        sign();
        // The stored record is read only after the form has been paused.
        formController.pause();

        RmaTransaction rma = stored("SGR0001003");
        // Only the address whose chip was kept remains, as a single value.
        assertEquals("office@example.com", rma.getEmailAddresses());
        assertEquals(1, (int) rma.getTncChecked());
        assertEquals(1, (int) rma.getPdpaChecked());
        assertEquals("Chua Hui Min", rma.getSignatoryName());
        assertNotNull(rma.getSignature());
        assertNotNull(rma.getSignatureEncoded());
    }

    /** Saving the signature pad with nothing drawn stores no signature and says one is required. */
    @Test
    public void emptySignatureIsNotStored() {
        // T&C is ticked but nothing is drawn; pressing the dialog's positive button must store no
        // signature and show the required-signature toast.
        download("SGR0001003");
        repairDone("SGR0001003");
        RmaFormActivity form = open("SGR0001003");
        View tab = fragment(form, ConfirmationFragment.class).getView();
        ((CheckBox) tab.findViewById(R.id.cbReadTnc)).setChecked(true);
        tab.findViewById(R.id.btnCustomerSignature).performClick();

        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        assertNull(stored("SGR0001003").getSignature());
        assertEquals("Signature is required.", lastToast());
    }

    /** Every country of the server's RMAs has its own T&C page, and PDPA countries their policy. */
    @Test
    public void eachSeededCountryHasItsTncAndPolicy() {
        // For every RMA in the server state, TncActivity opened with that country's id must show
        // text naming the country. For countries in PDPA_COUNTRIES, PdpaActivity opened with the
        // lower-case country code must do the same.
        for (JsonElement e : server.state().getAsJsonArray("rmas")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("rmaInformation");
            int countryId = info.get("countryId").getAsInt();
            String name = info.get("countryName").getAsString();
            Intent link = new Intent(RuntimeEnvironment.getApplication(), TncActivity.class)
                    .putExtra("COUNTRY_ID", countryId).putExtra("RMA_NUMBER", info.get("rmaNumber").getAsString());
            TncActivity tnc = AppTestSupport.launch(link);
            assertTrue(name, ((TextView) tnc.findViewById(R.id.tvTnc)).getText().toString().contains(name));
            if (ApplicationConstants.PDPA_COUNTRIES.contains(countryId)) {
                Intent policy = new Intent(RuntimeEnvironment.getApplication(), PdpaActivity.class)
                        .putExtra("COUNTRY_CODE", ApplicationConstants.getCountryCodeById(countryId).toLowerCase());
                PdpaActivity pdpa = AppTestSupport.launch(policy);
                assertTrue(name, ((TextView) pdpa.findViewById(R.id.tvPdpaPolicy)).getText().toString().contains(name));
            }
        }
    }

    /** Submit validates, sends the RMA (submit.do submitRMA), stores the reply and returns to the list. */
    @Test
    public void submitSendsRmaAndReturnsToList() {
        // Submits SGR0001006 as the second user, with repair dates set and internal notes changed
        // on the device before the form opens.
        download("lim", "lim123", "SGR0001006");
        repairDone("SGR0001006");
        RmaTransaction noted = stored("SGR0001006");
        // The notes hold %, + and & so that the test shows they reach the server unchanged.
        noted.setInternalNotes("Roller 50% worn + cleaned & tested");
        controllers().getRmaController().saveRmaTransaction(noted);
        RmaFormActivity form = open("SGR0001006");
        // The server's version number is read before the submit; a successful submit must raise it
        // by exactly one.
        int version = serverRma("SGR0001006").get("versionNumber").getAsInt();

        submit(form);
        // The submit asks for confirmation first; nothing is sent until the positive button is
        // pressed.
        confirmDialog();   // "Are you sure you want to submit this form?"
        // The form finishes only after the server has answered, so the assertions below run on the
        // finished exchange.
        AppTestSupport.await(form::isFinishing);

        assertEquals(RMAListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        JsonObject sent = lastSubmission();
        assertEquals("submitRMA", sent.get("kind").getAsString());
        assertEquals("SGR0001006", sent.get("rmaNumber").getAsString());
        // The end date reaches the server in the display format that repairDone stored.
        assertEquals("2024/05/08 10:00", sent.getAsJsonObject("dto").getAsJsonObject("rmaInformationDto").get("repairEndDateStr").getAsString());
        assertEquals("Roller 50% worn + cleaned & tested", sent.getAsJsonObject("dto").getAsJsonObject("rmaInformationDto").get("internalNotes").getAsString());
        assertEquals(version + 1, serverRma("SGR0001006").get("versionNumber").getAsInt());
        // The RMA stays open on the server, and after the submit the device no longer holds it.
        assertNull("an RMA the server keeps open is purged from the device", stored("SGR0001006"));
    }

    /** A missing mandatory item is refused with its message, and nothing is sent. */
    @Test
    public void missingRepairDatesAreRefused() {
        // No repairDone here, so both repair dates are missing. The validation dialog must list
        // both messages, the form must stay open, and no submitRMA may reach the server.
        download("lim", "lim123", "SGR0001006");
        RmaFormActivity form = open("SGR0001006");
        submit(form);

        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        String message = error.getContentView().getText().toString();
        assertTrue(message, message.contains("Repair start date is required.") && message.contains("Repair end date is required."));
        assertFalse(form.isFinishing());
        assertEquals(0, submissionCount("submitRMA"));
    }

    /** A submit answer naming a part line the device never stored (added on the server) is still taken in. */
    @Test
    public void submitAnswerWithAPartLineNewToTheDeviceReturnsToList() {
        // While holding the server's lock, a copy of the RMA's first part line with itemLineNumber
        // 20 is added to the server's record. The submit answer then carries a line the device
        // never downloaded, and the form must still return to the list.
        download("lim", "lim123", "SGR0001006");
        repairDone("SGR0001006");
        RmaFormActivity form = open("SGR0001006");
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray("rmas")) {
                if (e.getAsJsonObject().getAsJsonObject("rmaInformation").get("rmaNumber").getAsString().equals("SGR0001006")) {
                    JsonArray parts = e.getAsJsonObject().getAsJsonArray("parts");
                    JsonObject added = parts.get(0).getAsJsonObject().deepCopy();
                    added.addProperty("itemLineNumber", 20);
                    parts.add(added);
                }
            }
        }

        submit(form);
        confirmDialog();
        AppTestSupport.await(form::isFinishing);

        assertEquals(RMAListActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /** A P2 record without warranty status or initial-count flag lists its missing items instead of failing. */
    @Test
    public void p2RecordWithoutWarrantyOrInitialCountFlagListsWhatIsMissing() {
        // Warranty status and the initial-count flag are cleared, and the incremental mono count
        // (5) is set below the previous one (9).
        download("SGR0001003");
        RmaTransaction rma = stored("SGR0001003");
        rma.setWarrantyStatus(null);
        rma.setMeterReadingIsInitialPageCount(null);
        rma.setMeterReadingA4MonoCountIncremental(5);
        rma.setMeterReadingPreviousA4MonoCountIncremental(9);

        // validate must return its messages rather than throw. The list must include the missing
        // signature, the missing T&C tick and the missing initial-count flag.
        List<String> errors = rma.validate(controllers());

        assertTrue(errors.toString(), errors.contains(RuntimeEnvironment.getApplication().getString(R.string.msg_signature_required))
                && errors.contains(RuntimeEnvironment.getApplication().getString(R.string.tnc_check_required))
                && errors.contains(RuntimeEnvironment.getApplication().getString(R.string.msg_meter_reading_is_initial_page_count_required)));

        controllers().getRmaController().saveRmaTransaction(rma);
        // The record with those nulls is saved and opened; the form must load and stay open.
        assertFalse(open("SGR0001003").isFinishing());   // the form and its tabs take the missing status as not EC
    }

    /** The server's "outdated" answer (the RMA changed there meanwhile) shows the outdated message. */
    @Test
    public void outdatedAnswerShowsOutdatedMessage() {
        // Raises the server's version by one after the device has downloaded the RMA, so the
        // device's copy is one version behind when it submits.
        download("lim", "lim123", "SGR0001006");
        repairDone("SGR0001006");
        RmaFormActivity form = open("SGR0001006");
        synchronized (server) {
            JsonObject info = serverRma("SGR0001006");
            info.addProperty("versionNumber", info.get("versionNumber").getAsInt() + 1);
        }

        submit(form);
        confirmDialog();
        // Waits until the latest toast is the outdated message. Then the form must still be open,
        // no submitRMA may be recorded, and the RMA must still be on the device.
        AppTestSupport.await(() -> ShadowToast.getLatestToast() != null && "This RMA is outdated.".equals(lastToast()));

        assertFalse(form.isFinishing());
        assertEquals(0, submissionCount("submitRMA"));
        assertNotNull(stored("SGR0001006"));
    }

    /**
     * Fires the Submit item of the form's action bar menu by id, as a tap on it would, then waits.
     */
    private static void submit(RmaFormActivity form) {
        Menu menu = ((Toolbar) form.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        menu.performIdentifierAction(R.id.miSubmit, 0);   // the action bar's Submit
        AppTestSupport.await(() -> true);
    }

    /**
     * Presses the positive button of the dialog most recently shown, such as the submit
     * confirmation.
     */
    private static void confirmDialog() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    /**
     * Finds the rmaInformation object of an RMA in the server state. It returns the live object
     * from that state, so callers that change it change what the server holds. Throws
     * AssertionError when no RMA has that number.
     */
    private JsonObject serverRma(String rmaNumber) {
        for (JsonElement e : server.state().getAsJsonArray("rmas")) {
            JsonObject info = e.getAsJsonObject().getAsJsonObject("rmaInformation");
            if (info.get("rmaNumber").getAsString().equals(rmaNumber)) {
                return info;
            }
        }
        throw new AssertionError(rmaNumber);
    }

    /**
     * The newest entry in "submissions"; this throws if the array is empty, so callers use it only
     * after a submit was sent.
     */
    private JsonObject lastSubmission() {
        JsonArray all = server.state().getAsJsonArray("submissions");
        return all.get(all.size() - 1).getAsJsonObject();
    }

    /**
     * Counts the submissions of one kind; 0 when there are none, which is how the refusal tests
     * show that nothing was sent.
     */
    private int submissionCount(String kind) {
        int count = 0;
        for (JsonElement e : server.state().getAsJsonArray("submissions")) {
            count += e.getAsJsonObject().get("kind").getAsString().equals(kind) ? 1 : 0;
        }
        return count;
    }

    /** Repair started and ended earlier (the RMA info and repair tabs' job), as stored on the device. */
    private static void repairDone(String rmaNumber) {
        // Sets both start and end dates, each in a stored format (with seconds and dashes) and a
        // display format (with slashes, no seconds), and saves the record, since submit validation
        // requires the repair dates.
        RmaTransaction rma = stored(rmaNumber);
        rma.setRepairStartDate("2024-05-08 09:00:00");
        rma.setRepairStartDateStr("2024/05/08 09:00");
        rma.setRepairEndDate("2024-05-08 10:00:00");
        rma.setRepairEndDateStr("2024/05/08 10:00");
        controllers().getRmaController().saveRmaTransaction(rma);
    }

    /**
     * Returns null when the RMA is not on the device, which the download wait and the purge check
     * rely on.
     */
    private static RmaTransaction stored(String rmaNumber) {
        return controllers().getRmaController().getRmaByRmaNumber(rmaNumber);
    }

    private static void addEmail(View tab, String email) {
        ((EditText) tab.findViewById(R.id.etCustomerEmail)).setText(email);
        tab.findViewById(R.id.ibAddEmail).performClick();
    }

    /** Taps the link (ClickableSpan) in a text. */
    private static void clickLink(TextView text) {
        // Calls the first ClickableSpan over the whole text; this fails if the text has no link.
        Spanned spanned = (Spanned) text.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }

    /** Draws a stroke on the signature pad of the dialog on screen and saves it. */
    private static void sign() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        View pad = dialog.getCustomView().findViewById(R.id.signatureView);
        // The pad is measured and laid out at exactly 600 x 250, so the touch points below fall
        // inside it.
        pad.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 600, 250);
        // One stroke: down at (50, 50), move to (200, 120), up at (300, 100), 10 ms apart, all
        // with the same down time.
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 300, 100, 0));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static RmaFilesActivity openFiles(RmaFormActivity form) {
        // The Files button starts RmaFilesActivity without a result, so the test launches the
        // recorded intent itself.
        fragment(form, RepairActivityFragment.class).getView().findViewById(R.id.btnFile).performClick();
        return AppTestSupport.launch(shadowOf(form).getNextStartedActivity());
    }

    /** The speed dial's "Select File", then the document picker answers with these files. */
    private static void pickFiles(RmaFilesActivity files, File... picked) {
        selectFileFromDial(files);
        ShadowActivity.IntentForResult picker = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        // The first file makes the ClipData and the rest are added as items, so at least one file
        // must be passed.
        ClipData clip = ClipData.newRawUri("files", Uri.fromFile(picked[0]));
        for (int i = 1; i < picked.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(picked[i])));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(files).receiveResult(picker.intent, Activity.RESULT_OK, result);
        AppTestSupport.await(() -> true);
    }

    private static void selectFileFromDial(RmaFilesActivity files) {
        // Child 1 of the dial is its main button and child 0 holds the items; the first child of
        // the second item is taken to be "Select File".
        ViewGroup dial = files.findViewById(R.id.fabSpeedDial);
        dial.getChildAt(1).performClick();   // the main button opens the items
        ViewGroup items = (ViewGroup) dial.getChildAt(0);
        ((ViewGroup) items.getChildAt(1)).getChildAt(0).performClick();   // "Select File"
    }

    /**
     * Writes size zero bytes to cache/picked/name, replacing any earlier file there. The directory
     * is reused across calls, so the mkdirs result is not checked.
     */
    private static File file(String name, int size) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private static String rowWarning(RecyclerView list, int position) {
        // Laid out 5000 tall so all five rows of the limits test are bound. Returns the row's
        // warning text, or null when its warning is hidden.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return row.findViewById(R.id.llWarning).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.tvWarning)).getText().toString() : null;
    }

    private static String lastToast() {
        // Reads the text of the app's custom toast view; this needs a toast to have been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToastMessage)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(RmaFormActivity form, Class<T> type) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Picks an entry of the list dialog on screen (MaterialDialog), as a tap would. */
    private static void chooseFromList(int position) {
        // Used on the annotation screen's source dialog. The list is laid out at 1000 x 1000 so
        // that the row at this position is bound before it is tapped; 0 is the camera entry.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppTestSupport.await(() -> true);
    }

    /**
     * A resolver entry that makes a camera activity available for the capture intent.
     */
    private static ResolveInfo cameraApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera.app";
        info.activityInfo.name = "camera.app.Camera";
        return info;
    }

    /**
     * The 400 x 300 white picture written where the camera's output URI points.
     */
    private static Bitmap whitePhoto() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    /**
     * The controllers of the Session singleton for the application, through which the tests read
     * and save device records.
     */
    private static ControllerHelper controllers() {
        return Session.getInstance().getControllerHelper(RuntimeEnvironment.getApplication());
    }
}
