/*
 * Checks start-up in two ways. The first is splash routing: each routing test builds
 * SplashActivity, advances the main looper by two seconds and reads the activity it started. The
 * second is that DatabaseHelper refuses a database whose upgrade throws. setUp clears the
 * process-wide singletons first, so preferences written by one test are not seen by the next.
 */
package sg.com.meldetix.rikki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.meldetix.rikki.activity.InstallationCodeActivity;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.SplashActivity;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.database.DatabaseHelper;

/** The application starts and the splash screen routes on the stored country. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Without this, PreferenceUtil would keep the instance bound to an earlier test's
        // application, and a stored country could change the route.
        AppTestSupport.resetSingletons();
    }

    @Test
    public void splashOpensInstallationCodeWithFiveChancesWhenNoCountry() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Intent next = AppTestSupport.nextStarted();
        assertEquals(InstallationCodeActivity.class.getName(), next.getComponent().getClassName());
        // With no country stored, the splash also sets five installation-code attempts before
        // leaving.
        assertEquals(5, PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).getInstallationCodeChance());
        assertTrue(splash.isFinishing());
    }

    /** An app update whose schema upgrade fails is not opened as if the schema were current. */
    @Test
    public void failedSchemaUpgradeStopsTheDatabaseOpening() {
        Context app = RuntimeEnvironment.getApplication();
        File file = app.getDatabasePath(DatabaseHelper.DATABASE_NAME);
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE rmaTransaction (rmaNumber TEXT, tncChecked INTEGER, tncRead INTEGER)");   // version 10's ALTER fails
        // Writing version 9 into the file makes DatabaseHelper run its upgrade from 9 when it
        // opens the file.
        old.setVersion(9);
        old.close();

        // Opening for writing triggers the upgrade, and the test requires its failure to surface
        // rather than the database opening.
        assertThrows(RuntimeException.class, () -> new DatabaseHelper(app).getWritableDatabase());
    }

    @Test
    public void splashOpensLoginWhenCountryStored() {
        // Stored before the splash is built, so the country is already present when the splash
        // routes.
        PreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setCountryAbbr("SG");
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());
    }
}
