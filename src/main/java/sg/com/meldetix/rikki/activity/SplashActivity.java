/*
 * Shows a full-screen logo with a one-second scale-up animation, then after two seconds sends the
 * user onward and closes itself. onCreate hides the action bar, binds the logo, starts its
 * animation and posts the delayed routing, in that order, because the animation needs
 * imgSplashLogo bound first. Routing reads PreferenceUtil: a stored country abbreviation leads to
 * the login screen; otherwise the installation code screen opens, and the attempt counter is
 * seeded on first use.
 */
package sg.com.meldetix.rikki.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.base.BaseActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Animation length in milliseconds. It is shorter than the 2000 ms routing delay, so the
     * scale-up finishes before the screen is replaced.
     */
    private final int ANIM_INIT_TIME = 1000;

    private ImageView imgSplashLogo;

    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

        setContentView(R.layout.activity_splash);

        initViews();
        initAnimations();
        startActivity();
    }

    private void startActivity() {

        Handler myHandler = new Handler();

        // The Handler is created on the main thread in onCreate, so this Runnable runs there after
        // 2000 ms. The finish() at its end removes the splash, so Back from the next screen does
        // not return here.
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (PreferenceUtil.getInstance(SplashActivity.this).getCountryAbbr() != null) {
                    startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                } else {
                    // -1 marks an installation code that was never attempted, so only then is the
                    // counter seeded with 5. An existing count, including 0, is kept as it is.
                    if (PreferenceUtil.getInstance(SplashActivity.this).getInstallationCodeChance() == -1) {
                        PreferenceUtil.getInstance(SplashActivity.this).setInstallationCodeChance(5); //set the chance to 5 when never attempt installation code
                    }

                    startActivity(new Intent(SplashActivity.this, InstallationCodeActivity.class));
                }

                finish();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        imgSplashLogo = (ImageView) findViewById(R.id.imgSplashLogo);
    }

    private void initAnimations() {
        try {
            Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.scale_up);
            myAnim.setDuration(ANIM_INIT_TIME);
            imgSplashLogo.setAnimation(myAnim);
        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
