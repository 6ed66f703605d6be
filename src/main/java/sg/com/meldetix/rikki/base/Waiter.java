package sg.com.meldetix.rikki.base;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.lang.ref.WeakReference;

import sg.com.meldetix.rikki.activity.LoginActivity;

/**
 * Background thread that measures time since the last touch and, once it exceeds the period,
 * broadcasts an app-timeout action. If the app is active, it also opens LoginActivity, clearing
 * activities above it; either way the thread then ends, so each Waiter fires at most once. It
 * wakes every 10 seconds, and setStop or an interrupt also ends it.
 */
public class Waiter extends Thread {

    private long lastUsed;
    private long period;
    private final BaseApplication app;
    /**
     * volatile so a stop requested from another thread is seen by the loop.
     */
    private volatile boolean stop;
    private static final String TAG = Waiter.class.getCanonicalName();
    /**
     * Weak reference to the application, used as the context for the broadcast and the activity
     * start.
     */
    private final WeakReference<Context> mContextRef;

    public Waiter(long period, BaseApplication app) {
        this.period = period;
        this.app = app;
        this.stop = false;
        mContextRef = new WeakReference<>(app);
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    @Override
    public void run() {
        // Idle time is counted from the moment the thread starts.
        touch();
        do {
            // Idle time is sampled before the 10-second sleep, so the timeout can act up to about
            // 20 seconds after the period has passed.
            long idle = System.currentTimeMillis() - lastUsed;
            Log.d(TAG, "Application is idle for " + idle + " ms");
            try {
                Thread.sleep(10000); // check every 10 seconds
                if (idle > period) {
                    Log.d(TAG, "Idle time hit!");
                    boolean appActive = app.isAppActive();
                    Context context = mContextRef.get();
                    if (context != null) {
                        Intent timeoutIntent = new Intent("sg.com.meldetix.rms.ACTION_APP_TIMEOUT");
                        context.sendBroadcast(timeoutIntent);
                    }

                    // The 500 ms pause gives receivers time to react to the broadcast before the
                    // login screen opens.
                    Thread.sleep(500); // sleep for 500ms after sending the intent
                    if (appActive) {
                        Log.d(TAG, "App is active, start login activity");
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK is needed because the activity is started from the application
                        // context rather than from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        Log.d(TAG, "App is inactive, closing app");
                    }
                    stop = true;
                }
            } catch (InterruptedException e) {
                Log.d(TAG, "Waiter interrupted!");
                stop = true;
            }
            if (stop) {
                break;
            }
        } while (true);

        Log.d(TAG, "Finishing Waiter thread");
    }

    public synchronized void touch() {
        lastUsed = System.currentTimeMillis();
    }

    public synchronized void setPeriod(long period) {
        this.period = period;
    }
}
