package sg.com.meldetix.rikki.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.activity.LoginActivity;
import sg.com.meldetix.rikki.activity.RmaFilesActivity;
import sg.com.meldetix.rikki.base.BaseApplication;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import sg.com.meldetix.rikki.base.Waiter;
import stubs.server.BackendServer;

/**
 * With a timeout set, a touch on a logged-in screen starts the Waiter; once the user is idle
 * past the period it broadcasts ACTION_APP_TIMEOUT, the screen logs out, and login is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class IdleTimeoutTest {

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
    public void idleLoggedInScreenTimesOutToLogin() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppTestSupport.logIn(login, "tan", "tan123");
        RmaFilesActivity files = AppTestSupport.launch(
                new Intent(app, RmaFilesActivity.class).putExtra(RmaFilesActivity.EXTRA_RMA_NUMBER, "SGR0001001"));

        app.setTimeoutInMinutes(1);
        long now = SystemClock.uptimeMillis();
        files.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        Waiter waiter = (Waiter) field(BaseApplication.class, "waiter").get(app);
        assertEquals(60 * 1000 - 300, field(Waiter.class, "period").getLong(waiter));
        // The Waiter measures the idle time right after it starts (about 0 ms) and compares it with
        // the period after its first 10 s poll; a period below that lets the first poll time out,
        // so the test waits 10 s rather than over a minute.
        waiter.setPeriod(-1);

        AppTestSupport.await(() -> prefs.getLoggedInUserId() == -1);
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "sg.com.meldetix.rms.ACTION_APP_TIMEOUT".equals(i.getAction())));
        assertTrue(files.isFinishing());
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted().getComponent().getClassName());

        // The Waiter then opens login itself, as the app was in the foreground.
        Intent[] fromWaiter = new Intent[1];
        AppTestSupport.await(() -> (fromWaiter[0] = AppTestSupport.nextStarted()) != null);
        assertEquals(LoginActivity.class.getName(), fromWaiter[0].getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(flags, fromWaiter[0].getFlags() & flags);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
