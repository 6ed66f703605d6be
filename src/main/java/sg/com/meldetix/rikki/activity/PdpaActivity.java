/*
 * Shows the personal data policy of a PDPA country, opened from the confirmation tab's policy
 * link. The lower-case country code from the intent picks an asset named pdpa/pdpa_<code>.html,
 * which is read whole into a string and rendered as styled text, in compact HTML mode on API 24
 * and later, as TncActivity does for the terms and conditions. The close button returns RESULT_OK;
 * the customer's consent itself is the box on the confirmation tab.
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

public class PdpaActivity extends BaseActivity {

    public static final String EXTRA_COUNTRY_CODE = "COUNTRY_CODE";

    Button btnClose;
    TextView tvPdpa;
    private String countryCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdpa);
        setTitle(R.string.lbl_personal_data_policy);
        // An IOException from opening or reading the asset, for example for a country without a
        // policy page, is only logged, and the text view is left empty.
        countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        tvPdpa = (TextView) findViewById(R.id.tvPdpaPolicy);
        btnClose = (Button) findViewById(R.id.btnClose);

        try {
            InputStream istr = getAssets().open("pdpa/pdpa_" + countryCode + ".html");

            int size = istr.available();

            byte[] buffer = new byte[size];
            istr.read(buffer);
            istr.close();

            String pdpa = new String(buffer);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvPdpa.setText(Html.fromHtml(pdpa, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tvPdpa.setText(Html.fromHtml(pdpa));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
