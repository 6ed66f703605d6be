package sg.com.meldetix.rikki.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.PhotoAnnotationActivity;
import sg.com.meldetix.rikki.activity.RmaFilesActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.RMAPhoto;
import sg.com.meldetix.rikki.database.model.RmaFile;
import sg.com.meldetix.rikki.fragment.RepairActivityFragment;
import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RmaFormClosingTest {

    private BackendServer server;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        // The device's clock is set automatically (BaseActivity warns on every screen otherwise).
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** J24: a before slot opens the annotation screen; the camera photo, marked, is stored for the slot. */
    @Test
    public void photoSlotTakesMarksAndStoresAnnotatedPhoto() throws Exception {
        RmaFormActivity form = openForm("SGR0001001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(camera, cameraApp());

        fragment(form, RepairActivityFragment.class).getView().findViewById(R.id.btnPhoto).performClick();
        AppTestSupport.await(() -> form.getSupportFragmentManager().findFragmentByTag("addRepairActivityDialog") != null);
        DialogFragment photos = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("addRepairActivityDialog");
        photos.getView().findViewById(R.id.ivBefore).performClick();
        Intent toAnnotate = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(PhotoAnnotationActivity.class.getName(), toAnnotate.getComponent().getClassName());

        PhotoAnnotationActivity annotate = Robolectric.buildActivity(PhotoAnnotationActivity.class, toAnnotate).setup().get();
        chooseFromList(0);   // camera
        ShadowActivity.IntentForResult shot = shadowOf(annotate).getNextStartedActivityForResult();
        assertEquals(102, shot.requestCode);
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the picture where the FileProvider URI points (files-path "photos").
        try (OutputStream out = new FileOutputStream(new File(annotate.getFilesDir(), output.getPath().replaceFirst("^/", "")))) {
            whitePhoto().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(annotate).receiveResult(shot.intent, Activity.RESULT_OK, null);
        AppTestSupport.await(() -> true);

        ((Spinner) annotate.findViewById(R.id.spColor)).setSelection(0);   // red
        ((Spinner) annotate.findViewById(R.id.spShape)).setSelection(2);   // square
        annotate.findViewById(R.id.btnAddShape).performClick();
        annotate.findViewById(R.id.btnPlus).performClick();
        annotate.findViewById(R.id.btnRotateRight).performClick();
        annotate.findViewById(R.id.btnSave).performClick();

        Intent result = shadowOf(annotate).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(annotate).getResultCode());
        String path = result.getStringExtra("result");
        assertTrue(path.endsWith(".jpg") && new File(path).length() > 0);

        shadowOf(form).receiveResult(toAnnotate, Activity.RESULT_OK, result);
        List<RMAPhoto> stored = controllers().getRmaPhotoController().getPhotoByRMANumber("SGR0001001");
        assertEquals(1, stored.size());
        assertEquals(path, stored.get(0).getPhotoDir());
        assertEquals(1, stored.get(0).getIsBefore());
        assertNotNull(((ImageView) photos.getView().findViewById(R.id.ivBefore)).getDrawable());
    }

    /** Logs in as tan (the RMA list then fetches and downloads the RMAs) and opens one as its card does. */
    private RmaFormActivity openForm(String rmaNumber) {
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setCountryAbbr("SG");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etUsername)).setText("tan");
        ((EditText) login.findViewById(R.id.etPassword)).setText("tan123");
        login.findViewById(R.id.btnLogin).performClick();
        Intent[] next = new Intent[1];
        AppTestSupport.await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        AppTestSupport.launch(next[0]);
        AppTestSupport.await(() -> controllers().getRmaController().getRmaByRmaNumber(rmaNumber) != null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RmaFormActivity.class);
        open.putExtra("RMA_NUMBER", rmaNumber);
        RmaFormActivity form = Robolectric.buildActivity(RmaFormActivity.class, open).setup().get();
        AppTestSupport.await(() -> ((com.google.android.material.tabs.TabLayout) form.findViewById(R.id.tabs)).getTabCount() > 0);
        return form;
    }

    /** J25: the repair tab's Files button; the speed dial's picker attaches the chosen files. */
    @Test
    public void pickedFilesAreCopiedAndListed() throws IOException {
        RmaFilesActivity files = openFiles(openForm("SGR0001001"));
        pickFiles(files, file("report.pdf", 1000), file("meter.jpg", 2000));

        List<RmaFile> stored = controllers().getRmaFileController().getFileByRmaNumber("SGR0001001");
        assertEquals(2, stored.size());
        assertEquals(1000L, (long) stored.get(0).getFileSize());
        assertEquals(2000, new File(controllers().getRmaFileController().getFilePath("SGR0001001", "meter.jpg")).length());
        assertEquals(2, ((RecyclerView) files.findViewById(R.id.recycleView)).getAdapter().getItemCount());
    }

    /** J25 limits: more than 5 MB and a fourth file are refused with their messages, shown on their rows. */
    @Test
    public void oversizedAndFourthFilesAreRefused() throws IOException {
        RmaFilesActivity files = openFiles(openForm("SGR0001001"));
        pickFiles(files, file("big.zip", 5 * 1024 * 1024 + 1), file("a.txt", 10), file("b.txt", 10), file("c.txt", 10), file("d.txt", 10));

        assertEquals(3, controllers().getRmaFileController().getFileByRmaNumber("SGR0001001").size());
        RecyclerView list = files.findViewById(R.id.recycleView);
        assertEquals("The maximum file size allowed is 5 MB.", rowWarning(list, 0));
        assertEquals("A maximum of 3 files is allowed.", rowWarning(list, 4));
        assertFalse(new File(controllers().getRmaFileController().getFilePath("SGR0001001", "big.zip")).exists());

        selectFileFromDial(files);
        ShadowActivity.IntentForResult next = shadowOf(files).getNextStartedActivityForResult();
        assertTrue("no picker once three are attached", next == null || !Intent.ACTION_OPEN_DOCUMENT.equals(next.intent.getAction()));
        assertEquals("A maximum of 3 files is allowed.", lastToast());
    }

    private static RmaFilesActivity openFiles(RmaFormActivity form) {
        fragment(form, RepairActivityFragment.class).getView().findViewById(R.id.btnFile).performClick();
        return AppTestSupport.launch(shadowOf(form).getNextStartedActivity());
    }

    /** The speed dial's "Select File", then the document picker answers with these files. */
    private static void pickFiles(RmaFilesActivity files, File... picked) {
        selectFileFromDial(files);
        ShadowActivity.IntentForResult picker = shadowOf(files).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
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
        ViewGroup dial = files.findViewById(R.id.fabSpeedDial);
        dial.getChildAt(1).performClick();   // the main button opens the items
        ViewGroup items = (ViewGroup) dial.getChildAt(0);
        ((ViewGroup) items.getChildAt(1)).getChildAt(0).performClick();   // "Select File"
    }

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
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return row.findViewById(R.id.llWarning).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.tvWarning)).getText().toString() : null;
    }

    private static String lastToast() {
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
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        android.support.v7.widget.RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppTestSupport.await(() -> true);
    }

    private static ResolveInfo cameraApp() {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "camera.app";
        info.activityInfo.name = "camera.app.Camera";
        return info;
    }

    private static Bitmap whitePhoto() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }

    private static ControllerHelper controllers() {
        return Session.getInstance().getControllerHelper(RuntimeEnvironment.getApplication());
    }
}
