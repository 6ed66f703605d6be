/*
 * Shows a signature pad in a material dialog. When Save is pressed, it turns the drawing into a
 * resized JPEG and its URL-safe Base64 text, then passes both to the subclass's OnSaveSignature.
 * show must run before saveSignature, because the signature view is looked up inside the dialog
 * that show creates.
 */
package sg.com.meldetix.rikki.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;

import sg.com.meldetix.framework.util.CBitmapUtil;
import sg.com.meldetix.framework.view.CSignatureView;
import sg.com.meldetix.rikki.R;

public abstract class SignatureDialog {

    private final MaterialDialog.Builder dialogBuilder;
    private MaterialDialog materialDialog;
    private CSignatureView signatureView;


    public SignatureDialog(Context context){
        this.dialogBuilder = new MaterialDialog.Builder(context)
                .title(R.string.cfw__msg_sign_instruction)
                .customView(R.layout.dialog_signature, false)
                .positiveText(R.string.lb_save)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        saveSignature();
                    }
                })
                .negativeText(R.string.lb_cancel);
    }

    /**
     * Looks up the signature view in the currently shown dialog on every call and returns its
     * bitmap, which saveSignature allows to be null.
     */
    private Bitmap getUnderlyingSignatureImage() {
        View customView = materialDialog.getCustomView();
        signatureView = (CSignatureView) customView.findViewById(R.id.signatureView);
        return signatureView.makeBitmap();
    }

    public void saveSignature() {
        String signatureImage = null;
        Bitmap bitmap = getUnderlyingSignatureImage();
        if(bitmap != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // Scales the drawing to fit within 800 by 400 before JPEG encoding at quality 80.
            bitmap = CBitmapUtil.resizeToFit(bitmap, 800, 400);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outStream);

            signatureImage = Base64.encodeToString(outStream.toByteArray(), Base64.URL_SAFE);
        }
        // When there is no bitmap, both arguments passed on are null.
        OnSaveSignature(bitmap, signatureImage);
    }

    public void show(){
        materialDialog = dialogBuilder.show();
    }

    public abstract void OnSaveSignature(Bitmap signatureBitmap, String encodedImage);
}
