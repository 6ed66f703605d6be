/*
 * Robolectric tests of the login screen, online against the stub backend and offline against users
 * stored on the device. submit fills both fields and clicks login. loginAndAwait then waits for
 * the screen the login task starts. assertRefused resets the toast shadow, waits for the task's
 * toast, checks its text and checks that no screen was started. One test calls UserController
 * directly with hand-written server replies, to check that unusual replies are read.
 */
package sg.com.meldetix.rikki.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import sg.com.meldetix.framework.util.CEncryptionUtil;
import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.RMAListActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.controller.UserController;
import sg.com.meldetix.rikki.database.model.User;
import stubs.server.BackendServer;

/** Login online (user.do login, is_login=1) and offline against the users stored on the device. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private BackendServer server;
    private Context app;
    private PreferenceUtil prefs;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceUtil.getInstance(app);
        prefs.setCountryAbbr("SG");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void goodCredentialsOpenTheRmaListAndStoreTheUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        Intent next = loginAndAwait(login, "tan", "tan123");

        assertEquals(RMAListActivity.class.getName(), next.getComponent().getClassName());
        // On the stub server, tan has the id 101.
        assertEquals(101, prefs.getLoggedInUserId());
        assertEquals("tan", prefs.getLastLoggedInUsername());
        User user = Session.getInstance().getControllerHelper(app).getUserController().getUser(101);
        assertEquals("tan", user.getUsername());
        // The stored password is compared with encryptString("tan123"), so the check relies on
        // encryptString giving the same output for the same input.
        assertEquals(CEncryptionUtil.encryptString("tan123"), user.getPassword());
    }

    @Test
    public void emptyFieldsWrongPasswordLockedAccountAndUnauthorizedDeviceAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        // Empty fields are marked and never reach the task (which trims both values).
        submit(login, " ", "");
        assertEquals(login.getString(R.string.msg_mandatory), ((EditText) login.findViewById(R.id.etUsername)).getError().toString());
        assertEquals(login.getString(R.string.msg_mandatory), ((EditText) login.findViewById(R.id.etPassword)).getError().toString());
        AppTestSupport.await(() -> true);
        // No toast means no login task reported anything for the empty fields.
        assertNull(ShadowToast.getLatestToast());

        assertRefused(login, "tan", "wrong", R.string.msg_invalid_username_password);
        // After a wrong password, no user is logged in (-1).
        assertEquals(-1, prefs.getLoggedInUserId());

        // On the stub server ong is locked, which gives the locked message rather than the
        // invalid-credentials one.
        assertRefused(login, "ong", "ong123", R.string.msg_account_is_locked);

        // A country no installation code was issued for: the server answers 403.
        prefs.setCountryAbbr("VN");
        assertRefused(login, "lim", "lim123", R.string.msg_device_not_authorized);
        // None of the refused attempts stored a last username.
        assertNull(prefs.getLastLoggedInUsername());
    }

    @Test
    public void offlineLoginAcceptsOnlyAUserStoredOnTheDevice() {
        // A first online login stores tan on the device. Logout ends the session, but the stored
        // user remains for the offline check below.
        loginAndAwait(Robolectric.buildActivity(LoginActivity.class).setup().get(), "tan", "tan123");
        Session.getInstance().getControllerHelper(app).getUserController().logout();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported disconnected and the server is stopped, which leaves only the
        // offline path.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        server.stop();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A new login screen prefills the username with the last logged-in user.
        assertEquals("tan", ((EditText) login.findViewById(R.id.etUsername)).getText().toString());

        // lim never logged in on this device, so the offline login refuses lim even with the right
        // password.
        assertRefused(login, "lim", "lim123", R.string.msg_invalid_username_password);
        assertEquals(-1, prefs.getLoggedInUserId());

        // "Tan" with a capital T is accepted offline for the stored user tan.
        Intent next = loginAndAwait(login, "Tan", "tan123");
        assertEquals(RMAListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(101, prefs.getLoggedInUserId());
    }

    @Test
    public void replyWithNullOpenRmaListOrWithoutUserDataIsReadWithoutCrashing() {
        UserController users = Session.getInstance().getControllerHelper(app).getUserController();

        // A success reply whose open_rma_list is null is read and returns true.
        assertTrue(users.handleServerResponseJsonString(
                "{\"success\":true,\"data\":{\"organizationId\":101,\"username\":\"tan\",\"lockFlag\":0},\"open_rma_list\":null}", "tan123"));
        // A failure reply carrying only a message and no data is read without throwing;
        // checkAccountLocked returns true for it.
        assertTrue(users.checkAccountLocked("{\"success\":false,\"message\":\"Invalid username or password\"}"));
    }

    private static void submit(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.etUsername)).setText(username);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        // The button is enabled before the click, so the click does not depend on the state the
        // screen left it in.
        login.findViewById(R.id.btnLogin).setEnabled(true);
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static Intent loginAndAwait(LoginActivity login, String username, String password) {
        submit(login, username, password);
        Intent[] next = new Intent[1];
        // The login task runs asynchronously, so the test polls until a screen is started and
        // keeps its intent in the array.
        AppTestSupport.await(() -> (next[0] = AppTestSupport.nextStarted()) != null);
        return next[0];
    }

    /** Submits and waits for the toast the login task shows, then checks no screen was opened. */
    private static void assertRefused(LoginActivity login, String username, String password, int message) {
        // Clearing earlier toasts makes the await wait for this submit's toast, instead of
        // returning on one left by an earlier call.
        ShadowToast.reset();
        submit(login, username, password);
        AppTestSupport.await(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // The toast has a custom view, so its text is read from tvToastMessage.
        assertEquals(login.getString(message), ((TextView) toast.getView().findViewById(R.id.tvToastMessage)).getText().toString());
        // A refused login must not open any screen.
        assertNull(AppTestSupport.nextStarted());
    }
}
