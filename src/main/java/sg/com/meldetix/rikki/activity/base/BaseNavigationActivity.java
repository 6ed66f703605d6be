/*
 * Wraps each subclass layout in a shared drawer layout with a toolbar and a navigation menu.
 * setContentView with a layout id inflates it and passes the view to the View overload. That
 * overload puts the view into main_content, installs the drawer as the content, and binds the
 * toolbar, drawer toggle, version item and user header. Drawer items open other screens, schedule
 * a data sync, check for an app update, log out, or enqueue a database upload; when warnOnNavigate
 * is set, a confirmation comes first. onCreate sets up the shared image loader and a purge check,
 * and onResume schedules an update check.
 */
package sg.com.meldetix.rikki.activity.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.JobIntentService;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import sg.com.meldetix.rikki.BuildConfig;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.ChangePasswordActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.base.ApplicationConstants;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.model.User;
import sg.com.meldetix.rikki.receiver.CheckUpdateReceiver;
import sg.com.meldetix.rikki.receiver.PurgeRMAReceiver;
import sg.com.meldetix.rikki.service.UploadDBService;

public class BaseNavigationActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    protected Toolbar toolbar;
    protected NavigationView navigationView;
    protected ActionBarDrawerToggle toggle;
    protected DrawerLayout drawerLayout;
    private FrameLayout mainContent;
    protected ProgressDialog purgeDataProgressDialog;

    private CardView cvAvatar;
    private ImageView ivAvatar;
    protected MenuItem miDashboard;
    /**
     * Reset to false in onCreate; a subclass that sets it makes drawer navigation wait for the
     * user to confirm leaving.
     */
    protected boolean warnOnNavigate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        warnOnNavigate = false;

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The image loader is a process-wide singleton, so it is initialised only by the first
        // activity that gets here.
        if (!imageLoader.isInited()) {
            imageLoader.init(config);
        }

        // A purge check is scheduled each time an activity of this kind is created.
        PurgeRMAReceiver.schedulePurgeCheck(context, 0, true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An update check is scheduled on every resume; the data sync item calls the same method
        // with true as its last argument.
        CheckUpdateReceiver.scheduleUpdateCheck(context, 0, false);
    }

    private void initToolbarAndDrawer() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.toolbar = toolbar;

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.navigationView = navigationView;

        navigationView.setNavigationItemSelectedListener(this);

        MenuItem miVersion = navigationView.getMenu().findItem(R.id.miVersion);
        miVersion.setTitle(getString(R.string.lbl_version_number, BuildConfig.VERSION_NAME));

        User user = getControllerHelper().getUserController().getUser(PreferenceUtil.getInstance(context).getLoggedInUserId());
        TextView tvUserName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvUserName);
        TextView tvCountry = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvCountry);
        // The name is the first name, a space and the family name, so "Ann" and "Lee" show as "Ann
        // Lee".
        tvUserName.setText(user.getFirstName() + " " + user.getFamilyName());
        String countryName = ApplicationConstants.getCountryNameByCode(PreferenceUtil.getInstance(this).getCountryAbbr());
        // An unknown country code yields null, which leaves the header's country text as the
        // layout gives it.
        if (countryName != null) {
            tvCountry.setText(countryName);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated without a parent so that the View overload can wrap it in the
        // drawer.
        View contentView = getLayoutInflater().inflate(layoutResID, null);
        setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        // A fresh drawer layout is inflated on each call, and the subclass view goes into its
        // main_content frame.
        drawerLayout = (DrawerLayout) getLayoutInflater().inflate(R.layout.activity_base_drawer, null);
        mainContent = (FrameLayout) drawerLayout.findViewById(R.id.main_content);
        mainContent.addView(view);
        super.setContentView(drawerLayout); // drawerLayout is the DrawerLayout, it's the parent of your content and your navigation drawer in your layout.
        // This runs after super.setContentView because its findViewById lookups need the drawer to
        // be installed.
        initToolbarAndDrawer();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it; otherwise normal back handling runs.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        final int itemId = item.getItemId();

        final boolean[] navigating = {true};
        if (warnOnNavigate) {
            // With the warning on, navigate runs only from the confirming button; the other button
            // only clears the flag.
            getDialogUtil().showConfirmationDialog(R.string.msg_on_leave_screen, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    navigate(itemId);
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    navigating[0] = false;
                }
            });
        } else {
            navigate(itemId);
        }

        // The drawer closes right away whether or not a confirmation dialog is showing.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return navigating[0];
    }

    private void navigate(int itemId) {
        if (itemId == R.id.nav_rma_list) {
            Intent intent = new Intent(this, RMAListActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_change_password) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
        } else if (itemId == R.id.nav_data_sync) {
            CheckUpdateReceiver.scheduleUpdateCheck(context, 0, true);
        } else if (itemId == R.id.nav_app_update) {
            // The update check needs a network connection; without one, an error dialog is shown
            // instead.
            if (!ApplicationConstants.haveInternet(this)) {
                getDialogUtil().showErrorDialog(R.string.msg_no_network);
            } else {
                checkForNewApk();
            }
        } else if (itemId == R.id.nav_logout) {
            logoutConfirm();
        } else if (itemId == R.id.nav_upload_db) {
            getDialogUtil().showYesNoDialog(getString(R.string.lbl_upload_database),
                    getString(R.string.msg_confirm_upload_database),
                    getString(R.string.lb_yes),
                    (dialog) -> {
                        // The database upload is enqueued only after Yes, with the showFeedback
                        // extra set to true.
                        Intent intent = new Intent(context, UploadDBService.class);
                        intent.putExtra("showFeedback", true);
                        JobIntentService.enqueueWork(context, UploadDBService.class, UploadDBService.JOB_ID, intent);
                    }, getString(R.string.lb_no), null);
        }
    }

    /**
     * toggle and drawerLayout are set only by setContentView, so it must have run before this is
     * called.
     */
    public void disableDrawer() {
        toggle.setDrawerIndicatorEnabled(false);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * toolbar is assigned in initToolbarAndDrawer, so a content view must already be set.
     */
    public void setSubTitle(String subTitle) {
        toolbar.setSubtitle(subTitle);
    }
}
