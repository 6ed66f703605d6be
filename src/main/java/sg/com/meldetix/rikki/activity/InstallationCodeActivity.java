/*
 * Gates first use behind a six-character installation code, with a limited number of attempts kept
 * in preferences. If a country abbreviation is already saved, it starts LoginActivity and
 * finishes. Input that is empty or not six characters uses up one chance. Well-formed input is
 * checked by MatchInitializationCodeAsyncTask when online, which reports a mismatch through
 * onInvalidInstallationCodeSubmitted. toggleViewForRemainChance reads the stored count and
 * replaces the form with a no-chance message once it reaches zero or below.
 */
package sg.com.meldetix.rikki.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.asyncTask.MatchInitializationCodeAsyncTask;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.util.ToastUtil;
import sg.com.meldetix.rikki.util.UIUtil;

public class InstallationCodeActivity extends BaseActivity implements MatchInitializationCodeAsyncTask.OnInstallationCodeSubmittedListener {

    private EditText etInitialCode;
    private Button btnSubmit;
    private TextView tvNoChanceLeft;
    private TextView tvChanceRemain;
    private TextView tvAppVersion;
    private LinearLayout llForm;

    private String installationCode;
    /**
     * Cached copy of the stored attempt count, re-read from preferences before each use.
     */
    private int noOfChanceRemain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String defLanguage = PreferenceUtil.getInstance(this).getCountryAbbr();

        // finish() does not return from onCreate, so the layout and listener below are still set
        // up even when LoginActivity has been started.
        if (defLanguage != null){
            goToNextActivity();
        }

        setContentView(R.layout.activity_initial);


        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        llForm = findViewById(R.id.llForm);
        etInitialCode = findViewById(R.id.etInitialCode);
        btnSubmit = findViewById(R.id.btnSubmit);
        tvNoChanceLeft = findViewById(R.id.tvNoChanceLeft);
        tvChanceRemain = findViewById(R.id.tvChanceRemain);
        tvAppVersion = findViewById(R.id.tv_app_version);

        toggleViewForRemainChance();

        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // Fallback text shown if the package lookup fails.
            versionName = "1.3.1";
        }
        tvAppVersion.setText("Version " + versionName);


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hasError = false;
                View focusView = null;
                installationCode = UIUtil.getStringFromEditText(etInitialCode);

                if (TextUtils.isEmpty(installationCode)) {
                    hasError = true;
                    focusView = etInitialCode;
                    YoYo.with(Techniques.Shake).duration(500).playOn(etInitialCode);
                    etInitialCode.setError(getString(R.string.msg_mandatory));
                } else if (installationCode.length() != 6) {
                    hasError = true;
                    focusView = etInitialCode;
                    YoYo.with(Techniques.Shake).duration(500).playOn(etInitialCode);
                    etInitialCode.setError(getString(R.string.error_incorrect_installation_code));
                }

                if (hasError) {
                    // Each invalid attempt uses up one remaining chance
                    noOfChanceRemain = PreferenceUtil.getInstance(InstallationCodeActivity.this).getInstallationCodeChance();
                    noOfChanceRemain -= 1;
                    PreferenceUtil.getInstance(InstallationCodeActivity.this).setInstallationCodeChance(noOfChanceRemain);
                    // Safe to dereference because both error branches set focusView.
                    focusView.requestFocus();
                    toggleViewForRemainChance();
                } else {
                    // Going offline costs no chance; only the toast is shown and the task is not
                    // started.
                    if (ApplicationConstants.haveInternet(InstallationCodeActivity.this)) {
                        MatchInitializationCodeAsyncTask matchInitializationCodeAsyncTask = new MatchInitializationCodeAsyncTask(installationCode, InstallationCodeActivity.this);
                        matchInitializationCodeAsyncTask.setListener(InstallationCodeActivity.this);
                        matchInitializationCodeAsyncTask.execute();
                    } else {
                        ToastUtil.showLongErrorToast(InstallationCodeActivity.this, getString(R.string.msg_no_network));
                    }
                }
            }
        });
    }

    private void toggleViewForRemainChance() {
        noOfChanceRemain = PreferenceUtil.getInstance(this).getInstallationCodeChance();
        // The format argument re-reads the preference rather than using noOfChanceRemain, but both
        // hold the same stored value.
        tvChanceRemain.setText(getString(R.string.lbl_x_chance_left, PreferenceUtil.getInstance(this).getInstallationCodeChance()));

        if (noOfChanceRemain <= 0) {
            llForm.setVisibility(View.GONE);
            tvNoChanceLeft.setVisibility(View.VISIBLE);
            tvChanceRemain.setVisibility(View.GONE);
        } else {
            llForm.setVisibility(View.VISIBLE);
            tvNoChanceLeft.setVisibility(View.GONE);
            tvChanceRemain.setVisibility(View.VISIBLE);
        }
    }

    private void goToNextActivity() {
        Intent intent = new Intent(InstallationCodeActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onInvalidInstallationCodeSubmitted() {
        YoYo.with(Techniques.Shake).duration(500).playOn(etInitialCode);
        etInitialCode.requestFocus();
        etInitialCode.setError(getString(R.string.error_incorrect_installation_code));
        // Re-reads the stored count so the display matches preferences after the server check.
        toggleViewForRemainChance();
    }
}
