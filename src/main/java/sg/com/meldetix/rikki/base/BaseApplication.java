/*
 * Sets up crash reporting as soon as the base context is attached, then on creation loads the
 * SQLCipher native libraries and points log4j at a log file in the app's private "logs" directory.
 * It also owns the idle-timeout machinery. setTimeoutInMinutes stores the limit and adjusts any
 * running Waiter thread. touch() lazily starts a Waiter and resets its idle clock, and stopTimeout
 * asks the thread to finish. The Waiter reads isAppActive to decide whether to reopen the login
 * screen, so a timeout must be set to a non-zero value before touch() will start any thread.
 */
package sg.com.meldetix.rikki.base;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.util.Calendar;

import net.sqlcipher.database.SQLiteDatabase;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.config.ACRAConfigurationException;
import org.acra.config.ConfigurationBuilder;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

import sg.com.meldetix.framework.acra.CACRASenderFactory;
import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.framework.util.CFileUtil;
import sg.com.meldetix.framework.util.CLog;
import sg.com.meldetix.rikki.R;

/**
 * Base application which gets initialized as soon as the app starts.
 */
public class BaseApplication extends Application {

    /**
     * Idle watcher thread; stays null until touch() runs with a positive timeout, and is replaced
     * by a fresh thread once the previous one has finished.
     */
    private Waiter waiter;
    /**
     * Whether the application is currently active.
     */
    private boolean isAppActive = false;
    /**
     * Idle limit in milliseconds; zero means the timeout is disabled, so touch() will not start a
     * Waiter.
     */
    private long timeoutInMillis = 0;

    /**
     * attachBaseContext runs before onCreate, so crash reporting is registered before the rest of
     * startup can fail.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        try {
            ConfigurationBuilder configurationBuilder = new ConfigurationBuilder(this);
            // Reports are shown to the user as a toast with the crash message, are sent through
            // CACRASenderFactory, and include every report field enabled in the chain below.
            ACRA.init(this, configurationBuilder.setMailTo("support@mail.example")
                    .setReportingInteractionMode(ReportingInteractionMode.TOAST)
                    .setResToastText(R.string.msg_crashed_msg)
                    .setReportSenderFactoryClasses(CACRASenderFactory.class)
                    .setReportField(ReportField.DEVICE_ID, true)
                    .setReportField(ReportField.APP_VERSION_CODE, true)
                    .setReportField(ReportField.APP_VERSION_NAME, true)
                    .setReportField(ReportField.PACKAGE_NAME, true)
                    .setReportField(ReportField.FILE_PATH, true)
                    .setReportField(ReportField.PHONE_MODEL, true)
                    .setReportField(ReportField.ANDROID_VERSION, true)
                    .setReportField(ReportField.USER_APP_START_DATE, true)
                    .setReportField(ReportField.USER_CRASH_DATE, true)
                    .setReportField(ReportField.BUILD, true)
                    .setReportField(ReportField.PRODUCT, true)
                    .setReportField(ReportField.TOTAL_MEM_SIZE, true)
                    .setReportField(ReportField.AVAILABLE_MEM_SIZE, true)
                    .setReportField(ReportField.CUSTOM_DATA, true)
                    .setReportField(ReportField.STACK_TRACE, true)
                    .setReportField(ReportField.INITIAL_CONFIGURATION, true)
                    .setReportField(ReportField.DISPLAY, true)
                    .setReportField(ReportField.USER_COMMENT, true)
                    .setReportField(ReportField.DUMPSYS_MEMINFO, true)
                    .setReportField(ReportField.LOGCAT, true)
                    .setReportField(ReportField.EVENTSLOG, true)
                    .setReportField(ReportField.IS_SILENT, true)
                    .setReportField(ReportField.INSTALLATION_ID, true)
                    .setReportField(ReportField.USER_EMAIL, true)
                    .setReportField(ReportField.DEVICE_FEATURES, true)
                    .setReportField(ReportField.ENVIRONMENT, true)
                    .setReportField(ReportField.SETTINGS_SYSTEM, true)
                    .setReportField(ReportField.SHARED_PREFERENCES, true)
                    .setReportField(ReportField.APPLICATION_LOG, true)
                    .setReportField(ReportField.MEDIA_CODEC_LIST, true)
                    .setReportField(ReportField.THREAD_DETAILS, true)
                    .setReportField(ReportField.RADIOLOG, true)
                    .setReportField(ReportField.CRASH_CONFIGURATION, true)
                    .build());
        } catch (ACRAConfigurationException e) {
            // A configuration error is only printed, and the app keeps starting without crash
            // reporting.
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The SQLCipher native libraries are loaded here, before any encrypted database can be
        // opened later in the app.
        Log.d("RIKI","Starting application" + toString());
        //load SQLcipher
        SQLiteDatabase.loadLibs(getApplicationContext(), getApplicationContext().getFilesDir());

        //init log4j
        String logFilePath = CFileUtil.getPrivateDirectory(this, "logs") + File.separator +
                CDateUtil.calendarToMySqlDateString(Calendar.getInstance()) + ".txt";
        // The file name is the current calendar formatted by CDateUtil plus ".txt", placed in the
        // private "logs" directory.
        CLog.write("Log path" + logFilePath);

        final LogConfigurator logConfigurator = new LogConfigurator();
        logConfigurator.setFileName(logFilePath);
        // The root logger records DEBUG and above, while loggers under sg.com.meldetix.rms are
        // raised to INFO.
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("sg.com.meldetix.rms", Level.INFO);
        // Each line holds the date, the level padded to five characters, the last two parts of the
        // logger name, the source line number and the message.
        logConfigurator.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        // 1024 * 1024 * 5 = 5,242,880 bytes, the size limit for one log file.
        logConfigurator.setMaxFileSize(1024 * 1024 * 5);
        // Flushing on every entry means log lines written just before a crash are already on disk.
        logConfigurator.setImmediateFlush(true);
        logConfigurator.configure();
        Logger log = Logger.getLogger("RIKI");
        log.info("Started logging");
    }

    /**
     * The running Waiter checks its stop flag only after each 10-second sleep, so it can take up
     * to about that long to finish.
     */
    public void stopTimeout() {
        if (waiter != null && waiter.isAlive()) {
            waiter.setStop(true);
        }
    }

    public void setTimeoutInMinutes(int minutes) {
        timeoutInMillis = 0;
        if (minutes != 0) {
            // For example, 5 minutes gives 5 * 60 * 1000 - 300 = 299,700 ms; a negative input
            // yields a negative value, which the later > 0 checks treat as disabled.
            timeoutInMillis = (minutes * 60 * 1000 - 300);
        }
        Log.d("RIKI", minutes == 0 ? "Timeout set to disabled" : "Timeout set to " + minutes + " minutes");
        // A live thread either picks up the new period or is told to stop; no thread is started
        // here, because the next touch() does that.
        if (waiter != null && waiter.isAlive()) {
            if (timeoutInMillis > 0) {
                waiter.setPeriod(timeoutInMillis);
            } else {
                waiter.setStop(true);
            }
        }
    }

    /**
     * Called on user activity: it starts a new Waiter when none is alive and the timeout is
     * positive, then resets the idle clock.
     */
    public void touch() {
        if (waiter == null || !waiter.isAlive()) {
            if (timeoutInMillis > 0) {
                waiter = new Waiter(timeoutInMillis, this);
                waiter.start();
            }
        }
        // A Waiter that has already finished is still non-null, so touching it just updates its
        // timestamp.
        if (waiter != null) {
            waiter.touch();
        } else {
            Log.d("RIKI", "Timeout disabled");
        }
    }

    public boolean isAppActive() {
        return isAppActive;
    }

    public void setIsAppActive(boolean isAppActive) {
        this.isAppActive = isAppActive;
    }
}
