/*
 * Adds photo capture to logged-in screens through two flows. In the first, a direct camera capture
 * uses a request code chosen by the subclass. In the second, a chooser dialog offers camera or
 * gallery. Both flows first check camera and storage permissions. When a permission is missing,
 * they request it through PermissionHelper, and onRequestPermissionsResult either restarts the
 * matching flow or shows an info dialog that finishes the activity on dismiss. The capture mode
 * and the output file are kept in the saved instance state, so the file path survives recreation
 * while the camera app is in front. Results from startActivityForResult are left to subclasses.
 */
package sg.com.meldetix.rikki.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sg.com.meldetix.framework.util.CFileUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.helper.PermissionHelper;
import sg.com.meldetix.rikki.model.KeyValueWrapper;

public abstract class BaseFormUtilActivity extends BaseLoggedInActivity {

    /**
     * Bundle keys used to save and restore lastMode and outputMediaFile.
     */
    public static final String EXTRA_KEY_LAST_MODE = "lastCapturingMode";
    public static final String EXTRA_KEY_OUTPUT_MEDIA_FILE = "outputMediaFile";

    protected static final int CAPTURE_MODE_PICTURE = 0;
    protected File outputMediaFile;
    /**
     * Holds the caller's request code between dispatchTakePictureIntent and the permission
     * callback that retries the capture.
     */
    private Integer photoRequestCode = null;
    /**
     * Stays null until a chooser item is picked and is never reset, so only a dismissal before any
     * pick finishes the activity.
     */
    private Integer optionSelected = null;

    /**
     * -1 means no capture has been started; it becomes CAPTURE_MODE_PICTURE when either flow
     * begins.
     */
    protected int lastMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored only when there is a saved bundle; onSaveInstanceState always writes both
            // keys.
            lastMode = savedInstanceState.getInt(EXTRA_KEY_LAST_MODE);
            // The restored file lets the result handler read the photo the camera wrote, even if
            // the activity was recreated in between.
            outputMediaFile = (File) savedInstanceState.getSerializable(EXTRA_KEY_OUTPUT_MEDIA_FILE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_KEY_LAST_MODE, lastMode);
        outState.putSerializable(EXTRA_KEY_OUTPUT_MEDIA_FILE, outputMediaFile);
    }

    /**
     * lastMode is set before the permission check, so it is recorded even when capture is
     * deferred.
     */
    protected void dispatchTakePictureIntent(int pictureActionCode) {
        lastMode = CAPTURE_MODE_PICTURE;
        // All of camera, read storage and write storage must be granted; if any is missing,
        // permissions are requested and capture does not start in this call: the request code is
        // kept for the retry once they are granted (1009).
        photoRequestCode = pictureActionCode;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestCameraAndStorageWithoutOptions(this);
        } else {
            dispatchCapturePhotoFromCameraIntent(pictureActionCode);
        }
    }

    private void dispatchCapturePhotoFromCameraIntent(Integer pictureActionCode) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Capture starts only if some app handles the capture intent, a new photo file was created
        // and a request code is set; otherwise nothing happens and no result comes back.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            outputMediaFile = CFileUtil.getNewPhotoFile(context);
            if (outputMediaFile != null && pictureActionCode != null) {
                // The camera app writes into outputMediaFile through the URI that
                // ApplicationConstants.getFileUri builds, so the result handler reads the image
                // from that file.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, ApplicationConstants.getFileUri(context, outputMediaFile));
                startActivityForResult(takePictureIntent, pictureActionCode);
            }
        }
    }

    /**
     * Same permission check as the direct flow, but the request goes through
     * requestCameraAndStorage, and a grant leads back here to show the chooser.
     */
    private void dispatchTakeAnnotationPictureIntent() {
        lastMode = CAPTURE_MODE_PICTURE;
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionHelper.requestCameraAndStorage(this);
        } else {
            showCameraGalleryOptions();
        }
    }

    private void showCameraGalleryOptions() {
        List<KeyValueWrapper> dataSet = new ArrayList<>();
        dataSet.add(new KeyValueWrapper(0, getString(R.string.lbl_camera)));
        dataSet.add(new KeyValueWrapper(1, getString(R.string.lbl_gallery)));
        MaterialDialog.ListCallback callback = new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                optionSelected = which;
                if (which == 0) {//camera
                    dispatchTakePictureIntent(102);
                } else if (which == 1) {//gallery
                    Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                    galleryIntent.setType("image/*");
                    startActivityForResult(galleryIntent, 104);
                }
            }
        };
        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(this)
                .title(R.string.msg_attach_image_from)
                .items(dataSet)
                .itemsCallback(callback);
        MaterialDialog materialDialog = materialDialogBuilder.show();
        materialDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Dismissing the chooser before picking anything finishes the activity.
                if (optionSelected == null) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            // When permission is denied, dismissing the info dialog finishes the activity; when it
            // is granted, the chooser flow runs again and now passes its check.
            case PermissionHelper.REQUEST_CODE_CAMERA_AND_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (!PermissionHelper.isPermissionPass(grantResults)) {
                    getDialogUtil().showInfoDialog(getString(R.string.msg_enable_camera_and_storage_permission))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    finish();
                                }
                            });
                } else {
                    dispatchTakeAnnotationPictureIntent();
                }
                break;
            }
            // 1009 retries a direct camera capture with the request code dispatchTakePictureIntent
            // kept in photoRequestCode.
            case PermissionHelper.REQUEST_CODE_CAMERA_AND_STORAGE_WITHOUT_OPTIONS: {
                if (!PermissionHelper.isPermissionPass(grantResults)) {
                    getDialogUtil().showInfoDialog(getString(R.string.msg_enable_camera_and_storage_permission))
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    finish();
                                }
                            });
                } else {
                    dispatchCapturePhotoFromCameraIntent(photoRequestCode);
                }
                break;
            }
            // Other request codes go to the superclass handler.
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    /**
     * Entry point for subclasses to start the camera-or-gallery chooser flow.
     */
    protected void dispatchCapturePictureIntent() {
        dispatchTakeAnnotationPictureIntent();
    }
}
