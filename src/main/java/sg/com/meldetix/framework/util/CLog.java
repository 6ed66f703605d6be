/*
 * Sends messages to Android's log under one fixed tag, gated by the SHOW_LOG constant; null
 * messages are logged as the text "null".
 */
package sg.com.meldetix.framework.util;

import android.util.Log;

public class CLog {
    private static final boolean SHOW_LOG = true;
    private static final String LOG_TAG = "CLogger";

    /**
     * Defaults to INFO priority.
     */
    public static void write(String message) {
        write(RLogType.INFO, message == null ? "null" : message);
    }

    public static void write(RLogType type, String message) {
        if (SHOW_LOG) {
            Log.println(type.value, LOG_TAG, message == null ? "null" : message);
        }
    }

    /**
     * Maps each level to the android.util.Log priority that Log.println expects.
     */
    public enum RLogType {
        DEBUG(Log.DEBUG),
        WARN(Log.WARN),
        INFO(Log.INFO),
        VERBOSE(Log.VERBOSE),
        ERROR(Log.ERROR);

        private final int value;

        RLogType(int value) {
            this.value = value;
        }
    }
}
