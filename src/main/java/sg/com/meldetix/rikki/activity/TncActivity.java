/*
 * Shows the terms and conditions for a country and records, on close, that an RMA's terms were
 * read. The country id from the intent picks an asset named tnc/tnc_<id>.html, which is read whole
 * into a string and rendered as styled text, in compact HTML mode on API 24 and later. The close
 * button loads the RMA by the number passed in, sets its read flag to 1, saves it and returns
 * RESULT_OK to the caller.
 */
package sg.com.meldetix.rikki.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.database.model.RmaTransaction;

public class TncActivity extends BaseActivity {

    public static final String EXTRA_COUNTRY_ID = "COUNTRY_ID";
    public static final String EXTRA_RMA_NUMBER = "RMA_NUMBER";

    Button btnClose;
    TextView tvTnc;
    private Integer countryId;
    private String rmaNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        setTitle("Terms and Conditions");
        // A missing extra gives -1, so the asset path becomes tnc/tnc_-1.html. An IOException from
        // opening or reading the asset is only logged, and the text view is left unset.
        countryId = getIntent().getIntExtra(EXTRA_COUNTRY_ID, -1);
        rmaNumber = getIntent().getStringExtra(EXTRA_RMA_NUMBER);
        tvTnc = (TextView) findViewById(R.id.tvTnc);
        btnClose = (Button) findViewById(R.id.btnClose);

        try {
            InputStream istr = getAssets().open("tnc/tnc_" + countryId.toString() + ".html");

            int size = istr.available();

            byte[] buffer = new byte[size];
            istr.read(buffer);
            istr.close();

            String tnc = new String(buffer);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvTnc.setText(Html.fromHtml(tnc, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvTnc.setText(Html.fromHtml(tnc));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RmaTransaction rma = getControllerHelper().getRmaController().getRmaByRmaNumber(rmaNumber);
                rma.setTncRead(1);
                getControllerHelper().getRmaController().saveRmaTransaction(rma);
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
