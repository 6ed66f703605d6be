package sg.com.meldetix.rikki.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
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

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.PhotoAnnotationActivity;
import sg.com.meldetix.rikki.activity.RmaFormActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.ControllerHelper;
import sg.com.meldetix.rikki.database.model.RMAPhoto;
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
        RecyclerView list = dialog.getRecyclerView();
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
