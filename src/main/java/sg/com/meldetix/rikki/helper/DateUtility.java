/*
 * Holds SimpleDateFormat patterns shared by the app; DATE_FORMAT and DATE_FORMAT_SQL are the same
 * pattern.
 */
package sg.com.meldetix.rikki.helper;

public final class DateUtility {

	public static final String DATE_FORMAT = "yyyy/MM/dd";
	public static final String DATE_FORMAT_SQL = "yyyy/MM/dd";
    public static final String DATE_TIME_FORMAT1 = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_HOUR_MINUTE_FORMAT = "yyyy/MM/dd HH:mm";

}
