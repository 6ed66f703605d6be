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


    public SignatureDialog(Context mContext){
        this.dialogBuilder = new MaterialDialog.Builder(mContext)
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

    private android.graphics.Bitmap getUnderlyingSignatureImage() {
        View customView = materialDialog.getCustomView();
        signatureView = (CSignatureView) customView.findViewById(R.id.signatureView);
        return signatureView.makeBitmap();
    }

    public void saveSignature() {
        String signatureImage = null;
        android.graphics.Bitmap imageAndroidBitmap = getUnderlyingSignatureImage();
        if(imageAndroidBitmap != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            imageAndroidBitmap = CBitmapUtil.resizeToFit(imageAndroidBitmap, 800, 400);
            imageAndroidBitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, outStream);

            signatureImage = Base64.encodeToString(outStream.toByteArray(), Base64.URL_SAFE);
        }
        OnSaveSignature(imageAndroidBitmap, signatureImage);
    }

    public void show(){
        materialDialog = dialogBuilder.show();
    }

    public abstract void OnSaveSignature(android.graphics.Bitmap signatureBitmap, String encodedImage);
}
