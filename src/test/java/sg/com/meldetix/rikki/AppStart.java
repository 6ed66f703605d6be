/*
 * Drives the app from launch to the RMA list inside Robolectric, saving one PNG per screen. Each
 * step takes the intent the previous screen started from the shadow application's queue, builds
 * that activity with AppTestSupport.launch, fills its fields, clicks, and then polls with
 * AppTestSupport.await until the next intent appears. The server is the only shared resource, and
 * it is stopped however the walk ends.
 */
package sg.com.meldetix.rikki;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sg.com.meldetix.rikki.activity.SplashActivity;
import stubs.server.BackendServer;

/**
 * Starts the app (README: the start command): the launcher activity under Robolectric, against the
 * stand-in server, walking splash -> installation code -> login -> RMA list with seeded input and
 * leaving a PNG of each screen in target/screens. Not a test of its own: surefire runs it only
 * when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws IOException {
        // Started before any activity is built, because startServer sets the rikki.server property
        // that the app uses.
        BackendServer server = AppTestSupport.startServer();
        try {
            // A phone set up normally takes its time from the network; Robolectric's device does not.
            Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            screenshot(splash, "1-splash");
            // Advancing the main looper's clock by two seconds lets the splash screen's delayed
            // step run and start the next activity.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            // nextStarted removes the intent from the queue, so each started activity is launched
            // once.
            Activity code = AppTestSupport.launch(AppTestSupport.nextStarted());
            screenshot(code, "2-installation-code");
            ((EditText) code.findViewById(R.id.etInitialCode)).setText("SG2024");
            code.findViewById(R.id.btnSubmit).performClick();
            // A one-element array lets the lambda keep the intent it removes; calling nextStarted
            // again would return the following intent or null.
            Intent[] next = new Intent[1];
            AppTestSupport.await(() -> (next[0] = AppTestSupport.nextStarted()) != null);

            Activity login = AppTestSupport.launch(next[0]);
            screenshot(login, "3-login");
            ((EditText) login.findViewById(R.id.etUsername)).setText("tan");
            ((EditText) login.findViewById(R.id.etPassword)).setText("tan123");
            login.findViewById(R.id.btnLogin).performClick();
            AppTestSupport.await(() -> (next[0] = AppTestSupport.nextStarted()) != null);

            Activity list = AppTestSupport.launch(next[0]);
            // With a condition that is already true, await skips its loop and only idles the main
            // looper once, so work posted by the list screen runs before the capture.
            AppTestSupport.await(() -> true);
            screenshot(list, "4-rma-list");
        } finally {
            // Stopped in finally, so a timeout or a failed lookup does not leave the server
            // running.
            server.stop();
        }
    }

    /**
     * The looper is idled first so pending updates are drawn. The decor view is then measured and
     * laid out at exactly the display size before it is drawn into an ARGB_8888 bitmap.
     */
    private static void screenshot(Activity activity, String name) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getWindow().getDecorView();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // A relative path, so the folder is created under the working directory of the run.
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
    }
}
