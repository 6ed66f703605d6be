/*
 * Checks that WebViewActivity, built after a login with a URL in EXTRA_URL, loads that URL into
 * its WebView. The loaded URL is read back through Robolectric's WebView shadow, which records the
 * URL instead of rendering the page. The stub server runs during the test, and setUp resets
 * singletons first.
 */
package sg.com.meldetix.rikki.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.com.meldetix.rikki.AppTestSupport;
import sg.com.meldetix.rikki.R;
import sg.com.meldetix.rikki.base.PreferenceUtil;
import stubs.server.BackendServer;

/** WebViewActivity loads the page it is given in EXTRA_URL. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheUrlGivenInExtraUrl() {
        // The screen is built only after a login, so it runs with tan stored as the logged-in
        // user.
        logIn();
        // The page is a bundled asset, and the test compares only the URL string.
        String page = "file:///android_asset/tnc/tnc_1.html";
        Activity web = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, page)).setup().get();

        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** Logs in as tan through the login screen (country SG stored); the drawer header shows that user. */
    private void logIn() {
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The intent of the started screen is ignored; only the stored login matters here.
        AppTestSupport.logIn(login, "tan", "tan123");
    }
}
