/*
 * Tests the change-password screen, opened from the RMA list's drawer. setUp logs in as tan with
 * the original password and launches the intent the drawer item started. submit fills the three
 * fields, triggers the toolbar's submit item and waits. confirm answers the confirm dialog. The
 * results are checked on the device through dialog text and field errors. They are also checked in
 * the stub server's state, which serverPassword reads under the server's lock. After a successful
 * change, logIn with the new password has to reach the RMA list.
 */
package sg.com.meldetix.rikki.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Session;
import sg.com.meldetix.rikki.dialog.ErrorDialog;
import stubs.server.BackendServer;

/** Change password from the drawer; server field errors and the device's own checks. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    private BackendServer server;
    private Application app;
    private Activity screen;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The stub server starts with tan's password set to tan123.
        Activity list = logIn("tan123");
        ((NavigationView) list.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_change_password, 0);
        // The screen under test is the one the drawer item started.
        screen = AppTestSupport.launch(AppTestSupport.nextStarted());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void correctCurrentPasswordChangesItOnTheServer() {
        submit("tan123", "tan456", "tan456");
        confirm();
        // The screen finishes once the server has accepted the change.
        AppTestSupport.await(screen::isFinishing);

        assertEquals("tan456", serverPassword());
        // Logging in with the new password reaches RMAListActivity, so later logins use the
        // changed password.
        assertEquals(RMAListActivity.class, logIn("tan456").getClass());
    }

    /** The form body carries the password URL-encoded, so '+', '&' and '%' reach the server as typed. */
    @Test
    public void newPasswordWithPlusAndAmpersandWorksForLoginAndTheListRefresh() {
        submit("tan123", "tan+4&5%6", "tan+4&5%6");
        confirm();
        AppTestSupport.await(screen::isFinishing);

        // The server stored the characters exactly as typed, so neither '+' nor '&' nor '%' was
        // lost or altered in the body.
        assertEquals("tan+4&5%6", serverPassword());
        Activity list = logIn("tan+4&5%6");
        assertEquals(RMAListActivity.class, list.getClass());
        // The test waits for the app's tasks to go idle, so the list's own startup work ends
        // before the server state is changed.
        AppTestSupport.await(AppTestSupport::tasksIdle);
        // The server state is edited under the same lock serverPassword uses. SGR0001006 is
        // assigned to engineer 101, which is tan.
        synchronized (server) {
            for (JsonElement rma : server.state().getAsJsonArray("rmas")) {
                JsonObject info = rma.getAsJsonObject().getAsJsonObject("rmaInformation");
                if (info.get("rmaNumber").getAsString().equals("SGR0001006")) info.addProperty("engineerId", 101);
            }
        }
        // the list's refresh logs in again with the stored password and fetches the RMA newly assigned to tan
        ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.miCheckForUpdates, 0);
        // The RMA reaches the local store only if the refresh's login with the stored password
        // succeeded.
        AppTestSupport.await(() -> Session.getInstance().getControllerHelper(app).getRmaController().getRmaByRmaNumber("SGR0001006") != null);
    }

    @Test
    public void wrongCurrentPasswordShowsTheServerFieldErrors() {
        submit("wrong1", "tan456", "tan456");
        confirm();
        // The server's refusal arrives asynchronously, as an ErrorDialog.
        AppTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog);

        // Each error row reads as "field label: message", and the same message is set as the error
        // on the current-password field.
        assertEquals(List.of("Current Password: Current password is incorrect"), errorRows((ErrorDialog) ShadowDialog.getLatestDialog()));
        assertEquals("Current password is incorrect", ((EditText) screen.findViewById(R.id.etCurrentPassword)).getError().toString());
        // The refused change leaves the server password at tan123.
        assertEquals("tan123", serverPassword());
    }

    @Test
    public void emptyFieldsAndMismatchAreCaughtOnTheDevice() {
        submit("", "", "");
        // All three missing values are reported in one dialog, joined by newlines, before any
        // confirm step.
        assertEquals(app.getString(R.string.msg_current_password_required) + "\n" + app.getString(R.string.msg_new_password_required)
                + "\n" + app.getString(R.string.msg_confirm_password_required), dialogText());

        submit("tan123", "tan456", "tan789");
        // The mismatch is caught on the device and shown both in the dialog and on the confirm
        // field.
        assertEquals(app.getString(R.string.msg_make_sure_password_match), dialogText());
        assertEquals(app.getString(R.string.msg_make_sure_password_match),
                ((EditText) screen.findViewById(R.id.etConfirmPassword)).getError().toString());
        // Neither check on the device reached the server.
        assertEquals("tan123", serverPassword());
    }

    private void submit(String current, String newPassword, String confirm) {
        ((EditText) screen.findViewById(R.id.etCurrentPassword)).setText(current);
        ((EditText) screen.findViewById(R.id.etNewPassword)).setText(newPassword);
        ((EditText) screen.findViewById(R.id.etConfirmPassword)).setText(confirm);
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.miSubmit, 0);
        AppTestSupport.await(() -> true);
    }

    /** Answers Yes to "are you sure you want to submit". */
    private void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String dialogText() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private static List<String> errorRows(Dialog dialog) {
        // The ErrorDialog lists its rows through the adapter of lvDefault, and each item is a
        // String.
        ListView rows = dialog.findViewById(R.id.lvDefault);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) list.add((String) rows.getAdapter().getItem(i));
        return list;
    }

    private String serverPassword() {
        synchronized (server) {
            for (JsonElement user : server.state().getAsJsonArray("users")) {
                if (user.getAsJsonObject().get("username").getAsString().equals("tan")) {
                    return user.getAsJsonObject().get("password").getAsString();
                }
            }
        }
        // Returns null if the server has no user named tan.
        return null;
    }

    /** Logs in as tan through the login screen (country SG stored) and shows the screen it opens. */
    private Activity logIn(String password) {
        // SG is stored before every login, because LoginTest shows the server refusing a country
        // that has no installation code.
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = AppTestSupport.logIn(login, "tan", password);
        return AppTestSupport.launch(next);
    }
}
