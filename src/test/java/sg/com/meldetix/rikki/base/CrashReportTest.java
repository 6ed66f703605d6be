package sg.com.meldetix.rikki.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.acra.ACRA;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSenderException;
import org.acra.sender.SenderService;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import sg.com.meldetix.framework.acra.CACRASenderFactory;
import sg.com.meldetix.rikki.AppTestSupport;
import stubs.server.BackendServer;

/**
 * The ACRA configuration BaseApplication builds is the one ACRA runs with, and a crash report
 * reaches the server through CACRASenderFactory and AcraJsonSender.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CrashReportTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() {
        // ACRA keeps the first application of the process and ignores later inits; Robolectric
        // makes one application per test, so forget the earlier one before this test's starts.
        for (String field : new String[]{"mApplication", "configProxy", "errorReporterSingleton"}) {
            ReflectionHelpers.setStaticField(ACRA.class, field, null);
        }
        AppTestSupport.resetSingletons();
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        PreferenceUtil.getInstance(app).setCountryAbbr("SG");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void crashReportReachesTheServer() {
        assertSame(ACRA.getErrorReporter(), Thread.getDefaultUncaughtExceptionHandler());

        ACRA.getErrorReporter().handleException(new IllegalStateException("test crash"));
        Intent send = shadowOf(app).getNextStartedService();
        assertEquals(SenderService.class.getName(), send.getComponent().getClassName());
        Robolectric.buildService(SenderService.class, send).create().startCommand(0, 1);
        AppTestSupport.await(() -> !server.crashReports().isEmpty());

        JsonObject report = JsonParser.parseString(server.crashReports().get(0)).getAsJsonObject();
        assertEquals("SG", report.get("country_code").getAsString());
        assertEquals("sg.com.meldetix.rikki", report.getAsJsonObject("data").get("package_name").getAsString());
        assertTrue(report.getAsJsonObject("data").get("stack_trace").getAsString().contains("test crash"));
    }

    @Test
    public void reportTheServerDidNotTakeStaysUnsent() {
        server.stop();
        // A sender failure is what makes ACRA keep the report to send again.
        assertThrows(ReportSenderException.class, () ->
                new CACRASenderFactory().create(app, ACRA.getConfig()).send(app, new CrashReportData()));
    }
}
