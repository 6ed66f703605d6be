/*
 * Tests the three ways out of the RMA list: the drawer item, the options menu item and Back. Each
 * of them opens a MaterialDialog. confirm checks the dialog's message and presses the positive
 * button. It then checks that the user id is -1, that login was started with task-clearing flags
 * and that the list finishes. loginToRmaList logs in as tan against the stub server, then launches
 * the list it started.
 */
package sg.com.meldetix.rikki.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import stubs.server.BackendServer;

/** Logout from the RMA list (drawer item, menu item, Back), each after a confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private BackendServer server;
    private PreferenceUtil prefs;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        prefs.setCountryAbbr("SG");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void drawerLogoutReturnsToLoginWithTheTaskCleared() {
        RMAListActivity list = loginToRmaList();

        NavigationView drawer = list.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's handler for the logout item directly, without
        // opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        confirm(list);
    }

    @Test
    public void menuItemAndBackAskBeforeLoggingOut() {
        RMAListActivity list = loginToRmaList();

        shadowOf(list).clickMenuItem(R.id.miLogout);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Pressing No keeps tan (101) logged in, leaves the list open and starts nothing.
        assertEquals(101, prefs.getLoggedInUserId());
        assertFalse(list.isFinishing());
        assertNull(AppTestSupport.nextStarted());

        // Back goes through the OnBackPressedDispatcher, the same path the system back button
        // takes, and asks for confirmation again.
        list.getOnBackPressedDispatcher().onBackPressed();
        confirm(list);
    }

    /** Logs in as tan through the login screen, then opens the list it starts, offline so it only shows stored data. */
    private RMAListActivity loginToRmaList() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = AppTestSupport.logIn(login, "tan", "tan123");

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is cut after login succeeds and before the list is launched, so the login
        // itself still went through the server.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        RMAListActivity list = AppTestSupport.launch(next);
        AppTestSupport.await(() -> true);
        return list;
    }

    /** Answers yes to the confirm dialog and checks the logout and the login screen it opens. */
    private void confirm(RMAListActivity list) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.msg_confirm_logout), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        assertEquals(-1, prefs.getLoggedInUserId());
        Intent next = AppTestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Only these three flags are masked out of the intent, so other flags do not affect the
        // check. All three must be set: login opens in a new task, with the old screens cleared.
        int clearing = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK;
        assertEquals(clearing, next.getFlags() & clearing);
        assertTrue(list.isFinishing());
    }
}
