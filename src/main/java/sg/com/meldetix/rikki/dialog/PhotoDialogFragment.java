/*
 * Manages up to six photos for one RMA transaction, in three before slots and three after slots,
 * each shown in its own image view. On opening, it loads the transaction's saved photo records
 * into six fields and displays each stored file. Tapping a slot records that slot in beforeFlag
 * and photoNo. It then starts the annotation activity to take a photo, or, if the slot already
 * holds one, offers retake or delete. The activity result is written into the slot those two
 * fields name, so they must not change between the tap and the result.
 */
package sg.com.meldetix.rikki.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.List;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.PhotoAnnotationActivity;
import sg.com.meldetix.rikki.adapter.MenuOptionsAdapter;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.RmaPhotoController;
import sg.com.meldetix.rikki.database.model.RMAPhoto;
import sg.com.meldetix.rikki.database.model.RmaTransaction;

public class PhotoDialogFragment extends DialogFragment implements View.OnClickListener {
    private View mView;
    private ImageView ivBefore, ivAfter, ivBefore2, ivAfter2, ivBefore3, ivAfter3;
    private Button btnCancel;

    /**
     * Set in onCreateView; the delete callback and onActivityResult also use it, so it must be set
     * before any tap reaches them.
     */
    private RmaPhotoController controller;

    /**
     * Slot selector shared by onClick, showDialog, the delete callback and onActivityResult: 1
     * means a before photo and 0 an after photo.
     */
    byte beforeFlag = 1;
    /**
     * Slot number from 1 to 3 within the before or after group; together with beforeFlag it picks
     * one of the six photo fields.
     */
    byte photoNo = 1;

    RmaTransaction rmaTransaction;
    /**
     * One field per slot, null when the slot has no saved record; a non-null field is what makes
     * showDialog offer retake or delete instead of capture.
     */
    RMAPhoto beforePhoto, afterPhoto, beforePhoto2, afterPhoto2, beforePhoto3, afterPhoto3;


    /**
     * The transaction goes into a plain field; onCreateView uses its RMA number to load photos,
     * and onActivityResult uses it for new records.
     */
    public static PhotoDialogFragment getInstance(RmaTransaction rmaTransaction) {
        PhotoDialogFragment photoDialogFragment = new PhotoDialogFragment();
        photoDialogFragment.rmaTransaction = rmaTransaction;
        return photoDialogFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transaction is a plain field, which a dialog recreated by the system (after a
        // rotation or a process restore) does not get back: it is closed instead.
        if (rmaTransaction == null) {
            dismiss();
            return null;
        }
        getDialog().setTitle(R.string.lbl_rma_photo);
        mView = inflater.inflate(R.layout.fragment_dialog_photo, container);

        btnCancel = mView.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        ivBefore = mView.findViewById(R.id.ivBefore);
        ivAfter = mView.findViewById(R.id.ivAfter);
        ivAfter.setOnClickListener(this);
        ivBefore.setOnClickListener(this);

        ivBefore2 = mView.findViewById(R.id.ivBefore2);
        ivAfter2 = mView.findViewById(R.id.ivAfter2);
        ivAfter2.setOnClickListener(this);
        ivBefore2.setOnClickListener(this);

        ivBefore3 = mView.findViewById(R.id.ivBefore3);
        ivAfter3 = mView.findViewById(R.id.ivAfter3);
        ivAfter3.setOnClickListener(this);
        ivBefore3.setOnClickListener(this);

        controller = Session.getInstance().getControllerHelper(getActivity()).getRmaPhotoController();
        List<RMAPhoto> rmaPhotoList = controller.getPhotoByRMANumber(rmaTransaction.getRmaNumber());

        // Sorts records into slots by their flag and number. Any isBefore value other than 1
        // counts as after, numbers outside 1 to 3 are ignored, and when two records share a slot,
        // the later one in the list wins.
        for (RMAPhoto rmaPhoto : rmaPhotoList) {
            if (rmaPhoto.getIsBefore() == 1) {
                if (rmaPhoto.getPhotoNo() == 1) {
                    beforePhoto = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 2) {
                    beforePhoto2 = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 3) {
                    beforePhoto3 = rmaPhoto;
                }
            } else {
                if (rmaPhoto.getPhotoNo() == 1) {
                    afterPhoto = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 2) {
                    afterPhoto2 = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 3) {
                    afterPhoto3 = rmaPhoto;
                }
            }
        }

        /** display previously saved photos */
        if (beforePhoto != null) {
            loadImage(ivBefore, beforePhoto.getPhotoDir());
        }

        if (afterPhoto != null) {
            loadImage(ivAfter, afterPhoto.getPhotoDir());
        }

        if (beforePhoto2 != null) {
            loadImage(ivBefore2, beforePhoto2.getPhotoDir());
        }

        if (afterPhoto2 != null) {
            loadImage(ivAfter2, afterPhoto2.getPhotoDir());
        }

        if (beforePhoto3 != null) {
            loadImage(ivBefore3, beforePhoto3.getPhotoDir());
        }

        if (afterPhoto3 != null) {
            loadImage(ivAfter3, afterPhoto3.getPhotoDir());
        }
        return mView;
    }

    @Override
    public void onClick(View v) {
        // Each image view sets its slot before showDialog reads it; for example, ivAfter2 gives
        // beforeFlag 0 and photoNo 2, the second after slot.
        switch (v.getId()) {
            case R.id.btnCancel:
                this.dismiss();
                break;
            case R.id.ivAfter:
                beforeFlag = 0;
                photoNo = 1;
                showDialog();
                break;
            case R.id.ivBefore:
                beforeFlag = 1;
                photoNo = 1;
                showDialog();
                break;
            // 2
            case R.id.ivAfter2:
                beforeFlag = 0;
                photoNo = 2;
                showDialog();
                break;
            case R.id.ivBefore2:
                beforeFlag = 1;
                photoNo = 2;
                showDialog();
                break;
            // 3
            case R.id.ivAfter3:
                beforeFlag = 0;
                photoNo = 3;
                showDialog();
                break;
            case R.id.ivBefore3:
                beforeFlag = 1;
                photoNo = 3;
                showDialog();
                break;
        }
    }


    private void showDialog() {
        // An empty slot goes straight to capture, and an occupied one gets a retake or delete
        // choice; for beforeFlag 0 and photoNo 3, only afterPhoto3 decides.
        if ((beforeFlag == 1 && photoNo == 1 && (beforePhoto == null))
                || (beforeFlag == 1 && photoNo == 2 && (beforePhoto2 == null))
                || (beforeFlag == 1 && photoNo == 3 && (beforePhoto3 == null))
                || (beforeFlag == 0 && photoNo == 1 && (afterPhoto == null))
                || (beforeFlag == 0 && photoNo == 2 && (afterPhoto2 == null))
                || (beforeFlag == 0 && photoNo == 3 && (afterPhoto3 == null))) {
            Intent intent = new Intent(getActivity(), PhotoAnnotationActivity.class);
            // Request code 101 is one of the codes onActivityResult accepts; because the fragment
            // itself starts the activity, the result is delivered back to this fragment.
            startActivityForResult(intent, 101);
        } else {
            final MenuOptionsAdapter adapter = new MenuOptionsAdapter(getActivity(), R.array.arr_actions_photo);
            new MaterialDialog.Builder(getActivity())
                    .positiveText(R.string.lbl_retake_photo)
                    .negativeText(R.string.lbl_delete_photo)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Retake keeps the same slot, so onActivityResult updates the existing
                            // record's path instead of creating a second record.
                            Intent intent = new Intent(getActivity(), PhotoAnnotationActivity.class);
                            startActivityForResult(intent, 101);
                            dialog.dismiss();
                        }
                    }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Looks up the record for the current slot, using the same flag and number
                    // mapping as onActivityResult.
                    RMAPhoto rmaPhoto = null;
                    if (beforeFlag == 1) {
                        if (photoNo == 1) {
                            rmaPhoto = beforePhoto;
                        } else if (photoNo == 2) {
                            rmaPhoto = beforePhoto2;
                        } else if (photoNo == 3) {
                            rmaPhoto = beforePhoto3;
                        }
                    } else {
                        if (photoNo == 1) {
                            rmaPhoto = afterPhoto;
                        } else if (photoNo == 2) {
                            rmaPhoto = afterPhoto2;
                        } else if (photoNo == 3) {
                            rmaPhoto = afterPhoto3;
                        }
                    }
                    if (rmaPhoto != null) {
                        controller.delete(rmaPhoto);
                    }
                    // Clearing the field and restoring the placeholder means the next tap on this
                    // slot goes straight to capture.
                    if (beforeFlag == 1) {
                        if (photoNo == 1) {
                            beforePhoto = null;
                            ivBefore.setImageResource(R.drawable.camera_placeholder);
                        } else if (photoNo == 2) {
                            beforePhoto2 = null;
                            ivBefore2.setImageResource(R.drawable.camera_placeholder);
                        } else if (photoNo == 3) {
                            beforePhoto3 = null;
                            ivBefore3.setImageResource(R.drawable.camera_placeholder);
                        }
                    } else {
                        if (photoNo == 1) {
                            afterPhoto = null;
                            ivAfter.setImageResource(R.drawable.camera_placeholder);
                        } else if (photoNo == 2) {
                            afterPhoto2 = null;
                            ivAfter2.setImageResource(R.drawable.camera_placeholder);
                        } else if (photoNo == 3) {
                            afterPhoto3 = null;
                            ivAfter3.setImageResource(R.drawable.camera_placeholder);
                        }
                    }
                    dialog.dismiss();
                }
            }).show();
        }
    }

    private void loadImage(ImageView imageView, String path) {
        // A path whose file does not exist leaves the view unchanged, so a slot keeps its layout
        // image when a stored file is gone.
        File mFile = new File(path);
        if (mFile.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath());
            imageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored; 104 is also accepted, though this
        // class only starts requests with 101.
        if (resultCode == Activity.RESULT_OK && (requestCode == 101 || requestCode == 104)) {
            // The annotation activity returns the image path in the "result" extra; a missing path
            // ends here without changing any slot.
            String path = data.getStringExtra("result");
            if (path == null) {
                return;
            }
            ImageView imageView = null;
            RMAPhoto rmaPhoto = null;
            // The existing record for the current slot, if there is one; when it is null, a new
            // record is built below.
            if (beforeFlag == 1) {
                if (photoNo == 1) {
                    rmaPhoto = beforePhoto;
                } else if (photoNo == 2) {
                    rmaPhoto = beforePhoto2;
                } else if (photoNo == 3) {
                    rmaPhoto = beforePhoto3;
                }
            } else {
                if (photoNo == 1) {
                    rmaPhoto = afterPhoto;
                } else if (photoNo == 2) {
                    rmaPhoto = afterPhoto2;
                } else if (photoNo == 3) {
                    rmaPhoto = afterPhoto3;
                }
            }

            if (beforeFlag == 1) {
                if (photoNo == 1) {
                    imageView = ivBefore;
                } else if (photoNo == 2) {
                    imageView = ivBefore2;
                } else if (photoNo == 3) {
                    imageView = ivBefore3;
                }
            } else {
                if (photoNo == 1) {
                    imageView = ivAfter;
                } else if (photoNo == 2) {
                    imageView = ivAfter2;
                } else if (photoNo == 3) {
                    imageView = ivAfter3;
                }
            }

            /** display and save */
            loadImage(imageView, path);
            // A new record takes the transaction's RMA number and the slot's flag and number, so
            // reopening the dialog sorts it back into the same slot.
            if (rmaPhoto == null) {
                rmaPhoto = new RMAPhoto();
                rmaPhoto.setRmaNumber(rmaTransaction.getRmaNumber());
                rmaPhoto.setIsBefore(beforeFlag);
                rmaPhoto.setPhotoNo(photoNo);
            }

            // Runs for both new and retaken photos: the record gets the new path and is saved
            // through the controller.
            rmaPhoto.setPhotoDir(path);
            controller.save(rmaPhoto);

            // Stores the record back into its slot field, so a later tap sees the slot as occupied
            // and a delete can find the record.
            if (rmaPhoto.getIsBefore() == 1) {
                if (rmaPhoto.getPhotoNo() == 1) {
                    beforePhoto = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 2) {
                    beforePhoto2 = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 3) {
                    beforePhoto3 = rmaPhoto;
                }
            } else {
                if (rmaPhoto.getPhotoNo() == 1) {
                    afterPhoto = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 2) {
                    afterPhoto2 = rmaPhoto;
                } else if (rmaPhoto.getPhotoNo() == 3) {
                    afterPhoto3 = rmaPhoto;
                }
            }
        }
    }
}
