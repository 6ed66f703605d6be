/*
 * Builds an AlertDialog around one image file from local storage, loaded through Universal Image
 * Loader, with a back button that closes it. All building happens in the constructor, and show
 * only displays the dialog and colors its button.
 */
package sg.com.meldetix.rikki.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.nostra13.universalimageloader.core.ImageLoader;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import sg.com.meldetix.rikki.R;

public class ImageViewDialog {

    private Activity activity;
    private AlertDialog alertDialog;
    private ImageViewTouch ivImage;

    public ImageViewDialog(Activity activity, String imagePath) {
        this.activity = activity;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_image, null);
        builder.setView(view);

        builder.setNegativeButton(activity.getString(R.string.lb_back),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // alertDialog is assigned at the end of the constructor, before the user
                        // can tap this button.
                        alertDialog.dismiss();
                    }
                });

        imagePath = "file://" + imagePath;

        ivImage = view.findViewById(R.id.ivImage);
        ImageLoader.getInstance().displayImage(imagePath, ivImage);
        alertDialog = builder.create();
    }

    public void show() {
        alertDialog.show();
        // The dialog's buttons exist only after it is shown, so the color is set after show.
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.colorAccent));
    }
}
