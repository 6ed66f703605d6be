/*
 * Tests that the login screen's language and country entries open their picker screens, and that a
 * choice is stored before login is opened again. openFromLogin clicks an entry on a new
 * LoginActivity, checks the started intent and that login finishes, then launches that intent.
 * clickRow lays out the picker's RecyclerView so its view holders exist, then clicks one row.
 * assertReturnedToLogin checks that the next started screen is login and that the picker finishes.
 * No backend server is started in this class.
 */
package sg.com.meldetix.rikki.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.CountryListActivity;
import sg.com.meldetix.rikki.activity.LanguageListActivity;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;

/** The login screen's language and country pickers store the choice and return to login. */
@RunWith(RobolectricTestRunner.class)
public class LanguageCountryTest {

    private PreferenceUtil prefs;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        prefs = PreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
        // The country starts as SG, so the country test can show it unchanged until submit.
        prefs.setCountryAbbr("SG");
    }

    @Test
    public void pickingALanguageStoresItAndReturnsToLogin() {
        LanguageListActivity list = openFromLogin(R.id.tvSelectLanguage, LanguageListActivity.class);

        clickRow(list, 1);   // Hindi

        // Row 1 stores language code 5 and switches the locale to "hi" on the click itself, with
        // no submit step.
        assertEquals(5, prefs.getLanguageCode());
        assertEquals("hi", list.getResources().getConfiguration().locale.getLanguage());
        assertReturnedToLogin(list);
    }

    @Test
    public void pickingACountryStoresItAndReturnsToLogin() {
        CountryListActivity list = openFromLogin(R.id.tvSelectCountry, CountryListActivity.class);

        clickRow(list, 3);   // Malaysia
        assertEquals("SG", prefs.getCountryAbbr());   // stored only on submit
        // Clicking a country row only selects it. The menu's submit item is what writes MY to the
        // preferences.
        shadowOf(list).clickMenuItem(R.id.miSubmit);

        assertEquals("MY", prefs.getCountryAbbr());
        assertReturnedToLogin(list);
    }

    private static <T extends Activity> T openFromLogin(int entryId, Class<T> type) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(entryId).performClick();
        Intent next = AppTestSupport.nextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Opening a picker finishes login, so the picker must start login again when it is done.
        assertTrue(login.isFinishing());
        return AppTestSupport.launch(next);
    }

    private static void clickRow(Activity list, int position) {
        RecyclerView rows = list.findViewById(R.id.recycleView);
        // A RecyclerView binds no view holders until it is measured and laid out on a 1080 by 1920
        // area. Without these calls, findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void assertReturnedToLogin(Activity list) {
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }
}
