/*
 * Robolectric tests of the installation code screen against a stub backend that each test starts
 * after AppTestSupport.resetSingletons() and stops afterwards. Each test seeds the remaining
 * chance count in PreferenceUtil, builds the screen with start(), and types and submits a code
 * with submit(). It then checks the stored country, the chance count, the field error, which views
 * are visible and whether login was started. Empty and wrong-length codes are judged on the
 * device; other codes go to the server, so those checks wait with AppTestSupport.await.
 */
package sg.com.meldetix.rikki.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.InstallationCodeActivity;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import stubs.server.BackendServer;

/** The installation code is checked by the server (data.do matchInitializationCode). */
@RunWith(RobolectricTestRunner.class)
public class InstallationCodeTest {

    private BackendServer server;
    private PreferenceUtil prefs;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void seededCodeStoresCountryAndOpensLogin() {
        // The chance count is seeded before the screen is built. A correct code leaves it
        // untouched, as the check for 5 below shows.
        prefs.setInstallationCodeChance(5);
        InstallationCodeActivity activity = start();

        submit(activity, "MY2024");
        Intent[] next = new Intent[1];
        // The server's answer arrives asynchronously, so the test polls until a screen is started.
        // The one-element array lets the lambda keep the intent it saw.
        AppTestSupport.await(() -> (next[0] = AppTestSupport.nextStarted()) != null);

        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // For the code MY2024 the stored country becomes MY, and the chance count stays at 5.
        assertEquals("MY", prefs.getCountryAbbr());
        assertEquals(5, prefs.getInstallationCodeChance());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyAndWrongLengthCodesUseAChanceWithoutAskingTheServer() {
        prefs.setInstallationCodeChance(5);
        InstallationCodeActivity activity = start();

        // No await follows, because an empty code is refused without a server call. It still costs
        // a chance (5 to 4) and sets the mandatory error.
        submit(activity, "");
        assertEquals(4, prefs.getInstallationCodeChance());
        assertEquals(activity.getString(R.string.msg_mandatory), codeField(activity).getError().toString());

        // SG20 has four characters, so it is refused for its length. The count goes from 4 to 3,
        // and the label reports 3 chances left.
        submit(activity, "SG20");
        assertEquals(3, prefs.getInstallationCodeChance());
        assertEquals(activity.getString(R.string.error_incorrect_installation_code), codeField(activity).getError().toString());
        assertEquals(activity.getString(R.string.lbl_x_chance_left, 3),
                ((TextView) activity.findViewById(R.id.tvChanceRemain)).getText().toString());
        // Neither refusal started a screen or stored a country.
        assertNull(AppTestSupport.nextStarted());
        assertNull(prefs.getCountryAbbr());
    }

    @Test
    public void refusedCodeUsesAChanceAndTheLastOneHidesTheForm() {
        prefs.setInstallationCodeChance(2);
        InstallationCodeActivity activity = start();

        // A refused code costs a chance only once the server has answered. The test therefore
        // waits for the count to fall from 2 to 1 and then for the error to appear.
        submit(activity, "XX9999");
        AppTestSupport.await(() -> prefs.getInstallationCodeChance() == 1);
        AppTestSupport.await(() -> codeField(activity).getError() != null);
        assertEquals(activity.getString(R.string.error_incorrect_installation_code), codeField(activity).getError().toString());
        // With one chance left, the form is still shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llForm).getVisibility());

        submit(activity, "TH2023");
        // The second refusal uses up the last chance. At 0 the form is hidden and the no-chance
        // message is shown.
        AppTestSupport.await(() -> prefs.getInstallationCodeChance() == 0);
        assertEquals(View.GONE, activity.findViewById(R.id.llForm).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoChanceLeft).getVisibility());
        assertNull(AppTestSupport.nextStarted());
        assertNull(prefs.getCountryAbbr());

        // The form stays hidden when the screen is opened again.
        InstallationCodeActivity again = start();
        assertEquals(View.GONE, again.findViewById(R.id.llForm).getVisibility());
    }

    /**
     * setup() takes the activity through create, start, resume and visible, so its views can be
     * found and clicked.
     */
    private static InstallationCodeActivity start() {
        return Robolectric.buildActivity(InstallationCodeActivity.class).setup().get();
    }

    private static EditText codeField(InstallationCodeActivity activity) {
        return activity.findViewById(R.id.etInitialCode);
    }

    /**
     * The button is enabled before the click, so the submit does not depend on whatever state the
     * screen left it in.
     */
    private static void submit(InstallationCodeActivity activity, String code) {
        codeField(activity).setText(code);
        View button = activity.findViewById(R.id.btnSubmit);
        button.setEnabled(true);
        button.performClick();
    }
}
