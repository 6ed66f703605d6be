/*
 * Exercises the photo annotation screen under Robolectric with native graphics, so saved JPEGs
 * hold real pixels that the tests decode and inspect. Before each test, setUp resets the app's
 * singletons, turns on automatic time, grants camera and storage permissions and builds a fresh
 * activity. The tests then drive the activity through its source list dialog, through simulated
 * activity results and through its own buttons. pickWhitePhoto and chooseFromList are the shared
 * path: a white JPEG is written to the cache, the gallery entry is chosen, and the pick result
 * carries the file's URI back. Two tests use AnnotationView and CameraPreview directly instead of
 * going through the screen.
 */
package sg.com.meldetix.rikki.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.PhotoAnnotationActivity;
import sg.com.meldetix.rikki.view.Annotation;
import sg.com.meldetix.rikki.view.AnnotationView;
import sg.com.meldetix.rikki.view.CameraPreview;

/**
 * Branches of PhotoAnnotationActivity, opened as PhotoDialogFragment opens it, with real
 * pixels: marks are drawn into the saved JPEG (AnnotationView.onDraw), and a gallery pick (104)
 * is copied into the app's own photo file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoAnnotationTest {

    /**
     * The activity under test, rebuilt for every test by setUp and shared by the helper methods
     * below.
     */
    private PhotoAnnotationActivity annotate;

    @Before
    public void setUp() {
        // Clears the app's singletons so that state left by an earlier test does not leak into
        // this one.
        AppTestSupport.resetSingletons();
        // Sets automatic time to 1, the same setting RmaFormClosingTest makes before it opens its
        // screens.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // Grants all three permissions up front so that choosing a source goes straight ahead; the
        // camera-permission test denies CAMERA again on its own.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() runs the activity to the resumed state; the tests read
        // ShadowDialog.getLatestDialog right after this, so the source list dialog is expected to
        // be showing once setup returns.
        annotate = Robolectric.buildActivity(PhotoAnnotationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhotoAnnotationActivity.class)).setup().get();
    }

    /**
     * Picks a 400 x 300 white photo, adds a blue circle, enlarges it once and saves. It then
     * decodes the saved file and checks the pixels: the middle must be blue and a corner must
     * still be white.
     */
    @Test
    public void galleryPhotoIsCopiedAndSavedWithItsMarksInTheirColours() throws IOException {
        // The photo is plain white, so any colour found in the saved file can only have come from
        // the drawn mark.
        pickWhitePhoto(400, 300);

        ((Spinner) annotate.findViewById(R.id.spColor)).setSelection(3);   // blue
        ((Spinner) annotate.findViewById(R.id.spShape)).setSelection(0);   // circle, at the centre
        // The spinners above choose colour index 3 and shape index 0; this adds that shape, and
        // plus then enlarges it so it covers the centre pixel for certain.
        annotate.findViewById(R.id.btnAddShape).performClick();
        annotate.findViewById(R.id.btnPlus).performClick();
        // Saving sets the activity's result intent, whose "result" extra holds the path of the
        // saved JPEG.
        annotate.findViewById(R.id.btnSave).performClick();

        // The path must have a "photos" directory segment, which shows the gallery file was copied
        // out of the cache rather than used in place.
        String path = shadowOf(annotate).getResultIntent().getStringExtra("result");
        assertTrue("kept in the app's photo folder", path.contains(File.separator + "photos" + File.separator));
        Bitmap saved;
        try (InputStream in = new FileInputStream(path)) {
            saved = BitmapFactory.decodeStream(in);
        }
        // For a 400 x 300 photo this reads pixel (200, 150), where the circle sits.
        int centre = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // JPEG compression shifts colours slightly, so the check uses ranges (blue above 200, red
        // below 80) rather than an exact colour.
        assertTrue("blue mark at the centre: " + Integer.toHexString(centre), Color.blue(centre) > 200 && Color.red(centre) < 80);
        // Pixel (2, 2) lies well outside the circle; red and blue both above 200 means it stayed
        // white.
        int corner = saved.getPixel(2, 2);
        assertTrue("photo left unmarked elsewhere", Color.red(corner) > 200 && Color.blue(corner) > 200);
    }

    /** Camera chosen while its permission is missing: granting it then starts the capture. */
    @Test
    public void cameraStartsOnceItsMissingPermissionIsGranted() {
        // A fake resolver entry for ACTION_IMAGE_CAPTURE, so a camera app is found for the capture
        // intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Takes back the CAMERA grant that setUp made, so choosing the camera entry has to ask for
        // the permission, under request code 1009.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        chooseFromList(0);   // camera
        assertEquals(1009, shadowOf(annotate).getLastRequestedPermission().requestCode);

        // Robolectric does not answer permission requests by itself, so the test grants the
        // permission and hands the grant result to the activity as the system would.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        annotate.onRequestPermissionsResult(1009, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Once it has the grant, the activity must start the capture intent for a result under
        // request code 102.
        ShadowActivity.IntentForResult capture = shadowOf(annotate).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(102, capture.requestCode);
    }

    /**
     * Picks a 4000 x 1000 photo and checks that the bitmap the screen shows is no more than 1280
     * pixels wide.
     */
    @Test
    public void largePhotoIsShownWithinTheMaximumSize() throws IOException {
        pickWhitePhoto(4000, 1000);

        // The first child of flAnnotation is expected to be the ImageView that shows the decoded
        // photo.
        ImageView shown = (ImageView) ((ViewGroup) annotate.findViewById(R.id.flAnnotation)).getChildAt(0);
        int width = ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth();
        assertTrue("decoded " + width + " wide, over 1280", width <= 1280);
    }

    /**
     * Picks the gallery entry, then answers the pick with RESULT_CANCELED and no data. The
     * activity must finish and must not set any result intent.
     */
    @Test
    public void cancelledPickClosesWithoutResult() {
        chooseFromList(1);
        ShadowActivity.IntentForResult pick = shadowOf(annotate).getNextStartedActivityForResult();
        shadowOf(annotate).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        assertTrue(annotate.isFinishing());
        assertNull(shadowOf(annotate).getResultIntent());
    }

    /**
     * Writes a width x height white ARGB_8888 bitmap to gallery.jpg in the cache as a quality-90
     * JPEG, replacing any earlier file of that name. It then chooses the gallery entry, checks
     * that the started intent is ACTION_PICK, and returns the file's URI as the result data.
     */
    private void pickWhitePhoto(int width, int height) throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap white = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            white.eraseColor(Color.WHITE);
            white.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        chooseFromList(1);   // gallery
        ShadowActivity.IntentForResult pick = shadowOf(annotate).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(annotate).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Waits with a condition that is already true, so the test continues only once the pick
        // result has been handled.
        AppTestSupport.await(() -> true);
    }

    /**
     * Checks two things on AnnotationView used on its own: that plus acts on the first mark after
     * stopAnnotate, and that touch coordinates are taken in the view's own frame.
     */
    @Test
    public void undoMakesThePreviousMarkCurrentAndDragsUseTheViewsOwnCoordinates() {
        // Placed at (100, 50) in its parent and 400 x 300 in size, so coordinates local to the
        // view and coordinates in the parent differ.
        AnnotationView view = new AnnotationView(annotate);
        view.layout(100, 50, 500, 350);   // at an offset in its parent, 400 x 300
        // Two marks are started with the same arguments; stopAnnotate is what the test treats as
        // the undo, after which plus must act on the first mark, whose radius is then expected to
        // be exactly 22.
        view.startAnnotate(0, 90f);
        view.startAnnotate(0, 90f);
        view.stopAnnotate();
        view.plus();
        Annotation left = view.getAnnotationList().get(0);
        assertEquals("undo leaves the first mark current", 22f, left.getRadius(), 0f);

        // dispatchTouchEvent takes coordinates local to the view, so a press at (30, 30) must put
        // the mark at (30, 30), not at (30, 30) minus the view's (100, 50) offset.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 30, 0));
        assertEquals(30f, left.getX(), 0f);
        assertEquals(30f, left.getY(), 0f);
    }

    @Test
    public void cameraPreviewKeepsItsCameraForFlashAndFocusAndReleasesIt() {
        // Reports a camera flash feature so the preview treats the device as having a flash.
        shadowOf(annotate.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // Under Robolectric this returns a shadowed camera whose parameters, focus requests and
        // release can be checked afterwards.
        Camera camera = Camera.open();
        CameraPreview preview = new CameraPreview(annotate, camera);
        // No real surface is ever created here, so the holder callbacks are called by hand in the
        // order a surface would go through them.
        preview.surfaceCreated(preview.getHolder());
        preview.turnOffFlashLight();
        // A press at (10, 10) on the preview is expected to request autofocus on the same camera
        // it was given.
        preview.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue("tap focuses", shadowOf(camera).hasRequestedAutoFocus());

        // Destroying the surface must release the camera, which shadowOf(camera).isReleased shows.
        preview.surfaceDestroyed(preview.getHolder());
        assertTrue(shadowOf(camera).isReleased());
    }

    /**
     * Taps an entry of the latest MaterialDialog's list; the call sites use 0 for the camera and 1
     * for the gallery. The RecyclerView is measured and laid out at 1000 x 1000 first, because
     * until it has been laid out it binds no rows and findViewHolderForAdapterPosition returns
     * null.
     */
    private static void chooseFromList(int position) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppTestSupport.await(() -> true);
    }
}
