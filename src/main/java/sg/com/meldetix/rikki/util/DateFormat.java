/*
 * Holds one shared SimpleDateFormat per pattern. HH makes each time pattern 24-hour, and
 * nospaceDateTime produces a fixed 14-digit stamp with no separators.
 */
package sg.com.meldetix.rikki.util;

import java.text.SimpleDateFormat;

public class DateFormat {
    public static SimpleDateFormat shortDate = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat shortMonthYear = new SimpleDateFormat("MM/yyyy");
    public static SimpleDateFormat shortTime = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat fullDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat nospaceDateTime = new SimpleDateFormat("yyyyMMddHHmmss");
}
