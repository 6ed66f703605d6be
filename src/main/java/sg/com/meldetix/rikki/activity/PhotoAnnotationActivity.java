/*
 * Takes one RMA photo and lets the engineer mark it before it is kept. On first creation the
 * camera-or-gallery choice of BaseFormUtilActivity opens; its results come back here as request
 * 102 (camera, written to outputMediaFile) and 104 (gallery, copied into a new photo file). The
 * photo is shown in an AnnotationView, where shapes, text and freehand strokes are added, moved
 * by touch, resized, rotated, coloured and undone. Save writes what the view shows as a JPEG over
 * the photo file and returns its path as the "result" extra with RESULT_OK. Cancelling the camera
 * or gallery closes the screen with no result.
 */
package sg.com.meldetix.rikki.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import sg.com.meldetix.framework.util.CBitmapUtil;
import sg.com.meldetix.framework.util.CFileUtil;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseFormUtilActivity;
import sg.com.meldetix.rikki.util.ToastUtil;
import sg.com.meldetix.rikki.util.UIUtil;
import sg.com.meldetix.rikki.view.AnnotationCustom;
import sg.com.meldetix.rikki.view.AnnotationView;

public class PhotoAnnotationActivity extends BaseFormUtilActivity {

    public static final String EXTRA_RESULT = "result";

    private static final int REQUEST_CAMERA = 102;
    private static final int REQUEST_GALLERY = 104;

    /** Longest side a loaded photo is brought down to, in steps of halving. */
    private static final int MAX_PHOTO_SIZE = 1280;

    /**
     * Shape numbers AnnotationView draws: 0 to 5 here, 6 the text shape (startAnnotate(String))
     * and AnnotationCustom.KEY_SHAPE_CUSTOM (7) the freehand stroke.
     */
    private static final int SHAPE_CIRCLE = 0;
    private static final int SHAPE_ARROW = 1;
    private static final int SHAPE_SQUARE = 2;
    private static final int SHAPE_CROSS = 3;
    private static final int SHAPE_TICK = 4;
    private static final int SHAPE_TRIANGLE = 5;

    /** In the order of the arr_annotation_shapes entries. */
    private static final int[] SHAPES = {SHAPE_CIRCLE, SHAPE_ARROW, SHAPE_SQUARE, SHAPE_CROSS,
            SHAPE_TICK, SHAPE_TRIANGLE, AnnotationCustom.KEY_SHAPE_CUSTOM};
    /** In the order of the arr_annotation_colors entries. */
    private static final int[] COLORS = {Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE,
            Color.BLACK, Color.WHITE};

    /**
     * startAnnotate stores 90 minus the degree it is given; 90 stores 0, at which every shape,
     * the tick included, is drawn upright.
     */
    private static final float UPRIGHT = 90.0f;

    private FrameLayout flAnnotation;
    private AnnotationView annotationView;
    private Spinner spShape;
    private Spinner spColor;
    private EditText etAnnotationText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_annotation);
        setTitle(R.string.lbl_annotate_photo);

        flAnnotation = findViewById(R.id.flAnnotation);
        spShape = findViewById(R.id.spShape);
        spColor = findViewById(R.id.spColor);
        etAnnotationText = findViewById(R.id.etAnnotationText);

        // AnnotationView is built in code; wrap_content with its adjustViewBounds makes it exactly
        // the size of the fitted photo, so what it draws is the photo and its marks only.
        annotationView = new AnnotationView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        flAnnotation.addView(annotationView, params);
        annotationView.changeColor(COLORS[0]);

        spColor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                annotationView.changeColor(COLORS[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btnAddShape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationView.startAnnotate(SHAPES[spShape.getSelectedItemPosition()], UPRIGHT);
            }
        });

        findViewById(R.id.btnAddText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = UIUtil.getStringFromEditText(etAnnotationText);
                if (text != null) {
                    annotationView.startAnnotate(text, UPRIGHT);
                    etAnnotationText.setText("");
                    hideKeyboard();
                }
            }
        });

        findViewById(R.id.btnPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationView.plus();
            }
        });

        findViewById(R.id.btnMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationView.sub();
            }
        });

        findViewById(R.id.btnRotateLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationView.rotateLeft();
            }
        });

        findViewById(R.id.btnRotateRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationView.rotateRight();
            }
        });

        findViewById(R.id.btnUndo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                annotationView.stopAnnotate();
            }
        });

        final Button btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableViewForHalfSecond(btnSave);
                savePhoto();
            }
        });

        // A recreated screen keeps the photo file from the saved state (BaseFormUtilActivity);
        // its marks are not kept.
        if (savedInstanceState == null) {
            dispatchCapturePictureIntent();
        } else if (outputMediaFile != null && outputMediaFile.exists()) {
            loadPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            return;
        }
        // Without a photo there is nothing to mark, so a cancelled camera or gallery ends here.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == REQUEST_GALLERY) {
            if (data == null || data.getData() == null || !copyFromGallery(data.getData())) {
                ToastUtil.showLongErrorToast(this, getString(R.string.msg_unable_to_load_photo));
                finish();
                return;
            }
        }
        loadPhoto();
    }

    /**
     * The picked image is copied into the app's own photo folder, so the saved result never
     * overwrites the gallery's file.
     */
    private boolean copyFromGallery(Uri uri) {
        outputMediaFile = CFileUtil.getNewPhotoFile(context);
        InputStream input = null;
        OutputStream output = null;
        try {
            input = getContentResolver().openInputStream(uri);
            output = new FileOutputStream(outputMediaFile);
            byte[] buf = new byte[4096];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows outputMediaFile reduced to MAX_PHOTO_SIZE and turned upright by its EXIF orientation.
     */
    private void loadPhoto() {
        Bitmap bitmap = null;
        try {
            bitmap = CBitmapUtil.decodeWithResize(outputMediaFile, MAX_PHOTO_SIZE, MAX_PHOTO_SIZE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            ToastUtil.showLongErrorToast(this, getString(R.string.msg_unable_to_load_photo));
            finish();
            return;
        }

        int degrees = 0;
        try {
            ExifInterface exif = new ExifInterface(outputMediaFile.getAbsolutePath());
            degrees = CBitmapUtil.exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degrees == 90) {
            bitmap = CBitmapUtil.rotate(bitmap, CBitmapUtil.RotateDegrees.ROTATE_90);
        } else if (degrees == 180) {
            bitmap = CBitmapUtil.rotate(bitmap, CBitmapUtil.RotateDegrees.ROTATE_180);
        } else if (degrees == 270) {
            bitmap = CBitmapUtil.rotate(bitmap, CBitmapUtil.RotateDegrees.ROTATE_270);
        }

        annotationView.setImageBitmap(bitmap);
    }

    /**
     * Draws the view (photo and marks) into a bitmap and writes it as a JPEG over the photo file.
     * Nothing happens before a photo is shown.
     */
    private void savePhoto() {
        if (annotationView.getDrawable() == null || annotationView.getWidth() == 0 || annotationView.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(annotationView.getWidth(), annotationView.getHeight(), Bitmap.Config.ARGB_8888);
        annotationView.draw(new Canvas(bitmap));

        String path = outputMediaFile.getAbsolutePath();
        if (CFileUtil.saveBitmap(bitmap, path, context)) {
            Intent result = new Intent();
            result.putExtra(EXTRA_RESULT, path);
            setResult(RESULT_OK, result);
            finish();
        } else {
            ToastUtil.showLongErrorToast(this, getString(R.string.msg_unable_to_save_photo));
        }
    }
}
