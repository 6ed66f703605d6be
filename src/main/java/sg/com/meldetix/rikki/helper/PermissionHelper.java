package sg.com.meldetix.rikki.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission requests. The answer comes back to the activity's
 * onRequestPermissionsResult under the request code of each method.
 */
public class PermissionHelper {

    /**
     * Camera and storage, for the camera-or-gallery choice.
     */
    public static final int REQUEST_CODE_CAMERA_AND_STORAGE = 1001;
    /**
     * Storage, for the update check.
     */
    public static final int REQUEST_CODE_STORAGE = 1002;
    /**
     * Camera and storage, for a direct camera capture.
     */
    public static final int REQUEST_CODE_CAMERA_AND_STORAGE_WITHOUT_OPTIONS = 1009;

    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static final String[] CAMERA_AND_STORAGE_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True only when there is at least one result and every permission was granted; a cancelled
     * request gives an empty array.
     */
    public static boolean isPermissionPass(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, REQUEST_CODE_STORAGE);
    }

    public static void requestCameraAndStorage(Activity activity) {
        ActivityCompat.requestPermissions(activity, CAMERA_AND_STORAGE_PERMISSIONS, REQUEST_CODE_CAMERA_AND_STORAGE);
    }

    public static void requestCameraAndStorageWithoutOptions(Activity activity) {
        ActivityCompat.requestPermissions(activity, CAMERA_AND_STORAGE_PERMISSIONS, REQUEST_CODE_CAMERA_AND_STORAGE_WITHOUT_OPTIONS);
    }
}
