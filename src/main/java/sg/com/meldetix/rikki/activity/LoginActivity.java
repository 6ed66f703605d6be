package sg.com.meldetix.rikki.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import sg.com.meldetix.rikki.BuildConfig;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.asyncTask.LoginAsyncTask;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.util.UIUtil;

/**
 * Login screen, reached once a country is stored and after every logout or idle timeout. The last
 * logged-in username is filled in; LoginAsyncTask does the online or offline check and opens the
 * RMA list. It also leads to the language and country pickers, which come back here.
 */
public class LoginActivity extends BaseActivity {

    private EditText etUsername;
    private EditText etPassword;
    private Button btnLogin;
    private TextView tvLanguage;
    private TextView tvCountry;
    private TextView tvAppVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        btnLogin = findViewById(R.id.btnLogin);
        tvLanguage = findViewById(R.id.tvSelectLanguage);
        tvCountry = findViewById(R.id.tvSelectCountry);
        tvAppVersion = findViewById(R.id.tv_app_version);

        // Only set after a successful login, so it is null on a fresh installation.
        String lastUsername = PreferenceUtil.getInstance(this).getLastLoggedInUsername();
        if (!TextUtils.isEmpty(lastUsername)) {
            etUsername.setText(lastUsername);
            etPassword.requestFocus();
        }

        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // Used only when the package cannot find its own info; matches VERSION_NAME in
            // BuildConfig.
            versionName = BuildConfig.VERSION_NAME;
        }
        tvAppVersion.setText("Version " + versionName);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hasError = false;
                View focusView = null;
                String username = UIUtil.getStringFromEditText(etUsername);
                String password = UIUtil.getStringFromEditText(etPassword);

                // Checked bottom-up so the focus ends on the first empty field.
                if (TextUtils.isEmpty(password)) {
                    hasError = true;
                    focusView = etPassword;
                    YoYo.with(Techniques.Shake).duration(500).playOn(etPassword);
                    etPassword.setError(getString(R.string.msg_mandatory));
                }
                if (TextUtils.isEmpty(username)) {
                    hasError = true;
                    focusView = etUsername;
                    YoYo.with(Techniques.Shake).duration(500).playOn(etUsername);
                    etUsername.setError(getString(R.string.msg_mandatory));
                }

                if (hasError) {
                    focusView.requestFocus();
                } else {
                    hideKeyboard();
                    disableViewForHalfSecond(btnLogin);
                    // The task decides between the online and the offline check and opens the
                    // RMA list on success.
                    new LoginAsyncTask(username, password, LoginActivity.this).execute();
                }
            }
        });

        // Both pickers start a new login screen when they are done, so this one closes.
        tvLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, LanguageListActivity.class));
                finish();
            }
        });

        tvCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, CountryListActivity.class));
                finish();
            }
        });
    }
}
