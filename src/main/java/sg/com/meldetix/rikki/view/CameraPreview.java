/*
 * A SurfaceView that shows a legacy android.hardware.Camera preview and manages its flash and
 * focus. setCamera reads the supported picture sizes and switches on auto focus and auto flash
 * where offered; onMeasure then picks the largest size. Surface callbacks drive the preview:
 * surfaceChanged reapplies the recorded flash mode and largest picture size and restarts the
 * preview, and surfaceDestroyed stops the preview and releases the camera. The flash methods
 * record their mode in cameraFlashMode so later surface changes keep it. Each touch starts an
 * auto-focus pass.
 */
package sg.com.meldetix.rikki.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.List;

import sg.com.meldetix.rikki.util.ToastUtil;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * These values are stored in cameraFlashMode and mapped to Camera.Parameters flash modes in
     * surfaceChanged.
     */
    public static final int CAMERA_FLASH_ON = 1;
    public static final int CAMERA_FLASH_OFF = 0;
    public static final int CAMERA_FLASH_AUTO = 2;
    private Camera mCamera;

    // SurfaceHolder
    private SurfaceHolder mHolder;
    // Sizes
    List<Camera.Size> mSupportedPreviewSizes;
    /**
     * Both fields hold picture sizes from getSupportedPictureSizes; mPreviewSize is the largest by
     * area and becomes the picture size in surfaceChanged.
     */
    Camera.Size mPreviewSize;
    // Flags
    private boolean mAutoFocus;
    /**
     * Set only when surfaceChanged starts the preview, so the first surfaceChanged after
     * surfaceCreated skips the stop step.
     */
    private boolean isPreviewRunning;

    /**
     * Starts at auto and is reapplied on every surface change.
     */
    private int cameraFlashMode = CAMERA_FLASH_AUTO;

    public CameraPreview(Context context, Camera camera) {
        super(context);

        // Runs before the holder is set up so sizes and camera settings exist before any surface
        // callback.
        setCamera(camera);

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes whatever size its parent allows; the camera sizes do not affect
        // measuring.
        final int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Re-chosen on each measure pass once setCamera has filled the list.
        if (mSupportedPreviewSizes != null) {
            mPreviewSize = maxSize();
        }
    }

    public void setCamera(Camera camera) {
        mCamera = camera;
        if (camera != null) {
            mSupportedPreviewSizes = camera.getParameters().getSupportedPictureSizes();
            // Asks for a new layout so onMeasure runs and picks mPreviewSize.
            requestLayout();

            // Set Auto Focus
            Camera.Parameters cParams = mCamera.getParameters();
            // One Parameters object is reused, so the flash update below resends the focus mode
            // too.
            List<String> supportedFocusModes = cParams.getSupportedFocusModes();
            if (supportedFocusModes != null && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                cParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.setParameters(cParams);
            }
            //Turn on Auto flash mode by default
            List<String> flashModes = cParams.getSupportedFlashModes();
            // Without auto flash support, cameraFlashMode keeps its earlier value, which
            // surfaceChanged still applies.
            if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_AUTO)) {
                cameraFlashMode = CAMERA_FLASH_AUTO;
                cParams.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                mCamera.setParameters(cParams);
            }
        }
    }

    public void turnOnFlashLight() {
        try {
            Context context = getContext();
            PackageManager pm = context.getPackageManager();
            // On a device without a flash, neither the mode nor the camera changes; any exception
            // from the camera calls shows an error toast instead.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                cameraFlashMode = CAMERA_FLASH_ON;
                Camera.Parameters p = mCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                mCamera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongErrorToast(getContext(), "Exception throws in turning on flashlight.");
        }
    }

    public void turnOffFlashLight() {
        try {
            Context context = getContext();
            PackageManager pm = context.getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                cameraFlashMode = CAMERA_FLASH_OFF;
                Camera.Parameters p = mCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongErrorToast(getContext(), "Exception throws in turning off flashlight.");
        }
    }

    public void setAutoFlashLight() {
        try {
            Context context = getContext();
            PackageManager pm = context.getPackageManager();
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                cameraFlashMode = CAMERA_FLASH_AUTO;
                Camera.Parameters p = mCamera.getParameters();
                p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                mCamera.setParameters(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showLongErrorToast(getContext(), "Exception throws in turning off flashlight.");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, tell the camera where to draw.
        if (holder != null) {
            try {
                // Preview failures here are swallowed.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (Exception cause) {
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface will be destroyed when we return, so stop the preview.
        if (mCamera != null) {
            isPreviewRunning = false;
            mCamera.stopPreview();
            // After release, this camera object cannot be used again; a new one must come through
            // setCamera before the surface returns.
            mCamera.release();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        if (isPreviewRunning) {
            try {
                mCamera.stopPreview();
            } catch (Exception cause) {
                // ignore: tried to stop a non-existent preview
            }
        }

        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            try {
                // Reapplies the mode recorded by the flash methods; a failure here only shows a
                // toast and the restart below still runs.
                if (cameraFlashMode == CAMERA_FLASH_OFF) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                } else if (cameraFlashMode == CAMERA_FLASH_AUTO) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                } else if (cameraFlashMode == CAMERA_FLASH_ON) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showLongErrorToast(getContext(), "Exception throws in turning toggle flashlight.");
            }

            // set picture size and restart the preview
            try {
                // Any failure in this block is caught silently, including mPreviewSize not yet
                // being chosen; isPreviewRunning then keeps its previous value.
                parameters.setPictureSize(mPreviewSize.width, mPreviewSize.height);

                requestLayout();
                mCamera.setParameters(parameters);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();
                isPreviewRunning = true;
            } catch (Exception cause) {
            }
        }
    }

    public Camera.Size maxSize() {
        // The list must hold at least one size; on equal areas the earlier one stays, and
        // 4000×3000 (12,000,000) wins over 4608×2592 (11,943,936).
        Camera.Size mapMaxSize = mSupportedPreviewSizes.get(0);
        for (Camera.Size size : mSupportedPreviewSizes) {
            if (size.height * size.width > mapMaxSize.width * mapMaxSize.height)
                mapMaxSize = size;
        }
        return mapMaxSize;
    }

    /**
     * Getter for camera flash mode (off/on/auto)
     *
     * @return Flash mode
     */
    public int getCameraFlashMode() {
        return cameraFlashMode;
    }

    /**
     * Set Camera Auto Focus
     *
     * @param myAutoFocusCallback Focus callback
     */
    public void setCameraFocus(Camera.AutoFocusCallback myAutoFocusCallback) {
        try {
            // autoFocus is requested only in auto or macro mode; other modes skip it, and errors
            // are only printed.
            if (
                    mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO) ||
                            mCamera.getParameters().getFocusMode().equals(Camera.Parameters.FOCUS_MODE_MACRO)
                    ) {
                mCamera.autoFocus(myAutoFocusCallback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Focus callback that marks focusing as finished.
     */
    private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean autoFocusSuccess, Camera camera) {
            // Set when a focus pass ends, whether or not it succeeded.
            mAutoFocus = true;
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each touch clears the flag and starts a focus pass; the event still goes to
        // SurfaceView's default handling, and its return value decides consumption.
        mAutoFocus = false;
        setCameraFocus(myAutoFocusCallback);
        return super.onTouchEvent(event);
    }
}
