/*
 * Converts between Calendar and strings in fixed patterns; each pattern's pair of methods is a
 * thin wrapper over stringToCalendar and calendarToString. Small time helpers sit alongside:
 * comparing two instants against a threshold, checking the device's automatic-time setting,
 * rounding minutes to an interval, and building Asia/Singapore calendars through Joda-Time.
 * Parsing returns null instead of throwing on null or bad input.
 */
package sg.com.meldetix.framework.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CDateUtil {

	public static final String DATE_FORMAT_DISPLAY = "dd/MM/yyyy";
	public static final String TIME_FORMAT_DISPLAY = "HH:mm";
	public static final String DATETIME_FORMAT_DISPLAY = "dd/MM/yyyy HH:mm";
	public static final String DATE_FORMAT_MYSQL = "yyyy-MM-dd";
	public static final String TIME_FORMAT_MYSQL = "HH:mm:ss";
	public static final String DATETIME_FORMAT_MYSQL = "yyyy-MM-dd HH:mm:ss";
	/**
	 * The year-first slash patterns are what the date and date-time display conversions below use.
	 */
	public static final String DATE_FORMAT_EPSON_DISPLAY = "yyyy/MM/dd";
	public static final String DATETIME_FORMAT_EPSON_DISPLAY = "yyyy/MM/dd HH:mm";

	public static Calendar stringToCalendar(String dateString, String format) {
		Calendar result = null;
		// SimpleDateFormat parses in the device's default zone and is lenient by default, so
		// out-of-range fields roll over instead of failing.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = null;
		if (dateString != null) {
			try {
				date = sdf.parse(dateString);
				if (date != null) {
					//Assume the date string is Singapore timezone
					result = getSingaporeCalendar();
					// setTime replaces the instant, keeping only the Asia/Singapore zone, so the
					// result's field getters read Singapore wall time.
					result.setTime(date);
				}
			} catch (ParseException e) {}
		}
		return result;
	}
	
	public static String calendarToString(Calendar calendar, String format) {
		String result = null;
		if (calendar != null) {
			// Formats in the default zone, not the calendar's own zone.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			result = sdf.format(calendar.getTime());
		}
		return result;
	}

	public static String calendarToMySqlDateString(Calendar calendar) {
		return calendarToString(calendar, DATE_FORMAT_MYSQL);
	}

	public static Calendar mySqlDateStringToCalendar(String mysqlDateString) {
		return stringToCalendar(mysqlDateString, DATE_FORMAT_MYSQL);
	}
	
	public static String calendarToDisplayDateString(Calendar calendar){
		return calendarToString(calendar, DATE_FORMAT_EPSON_DISPLAY);
	}
	
	public static Calendar displayDateStringToCalendar(String displayDateString){
		return stringToCalendar(displayDateString, DATE_FORMAT_EPSON_DISPLAY);
	}
	
	public static String calendarToMySqlTimeString(Calendar calendar){
		return calendarToString(calendar, TIME_FORMAT_MYSQL);
	}

	public static Calendar mySqlTimeStringToCalendar(String mysqlTimeString) {
		return stringToCalendar(mysqlTimeString, TIME_FORMAT_MYSQL);
	}
	
	public static String calendarToDisplayTimeString(Calendar calendar){
		return calendarToString(calendar, TIME_FORMAT_DISPLAY);
	}
	
	public static Calendar displayTimeStringToCalendar(String displayTimeString){
		return stringToCalendar(displayTimeString, TIME_FORMAT_DISPLAY);
	}

	public static String calendarToMySqlDateTimeString(Calendar calendar) {
		return calendarToString(calendar, DATETIME_FORMAT_MYSQL);
	}

	public static Calendar mySqlDateTimeStringToCalendar(String mysqlDateTimeString) {
		return stringToCalendar(mysqlDateTimeString, DATETIME_FORMAT_MYSQL);
	}

	public static String calendarToDisplayDateTimeString(Calendar calendar) {
		return calendarToString(calendar, DATETIME_FORMAT_EPSON_DISPLAY);
	}

	/**
	 * The declared ParseException never arises, because stringToCalendar catches it and returns
	 * null.
	 */
	public static Calendar displayDateTimeStringToCalendar(String displayDateTimeString) throws ParseException {
		return stringToCalendar(displayDateTimeString, DATETIME_FORMAT_EPSON_DISPLAY);
	}
	
	/**
	 * Returns 1 when date1 is later, -1 when earlier or equal, and 0 when the gap is under the
	 * given seconds. With date1 90 s after date2, seconds 60 gives 1 and seconds 120 gives 0.
	 */
	public static int isDifferenceMoreThanSpecifiedSeconds(Date date1, Date date2, int seconds) {
		int result = 0;
		int secondsBeforeForceSyncIsReset = seconds;
		long difference = date1.getTime() - date2.getTime();
		
		if (difference > 0) {
			result = 1;
		}
		else {
			result = -1;
		}
		
		// Integer division truncates, so a 59999 ms gap counts as 59 s; with seconds 0 nothing is
		// zeroed and equal dates give -1.
		if (Math.abs(difference) / 1000 < secondsBeforeForceSyncIsReset) {
			result = 0;
		}
		return result;			
	}

	/**
	 * Check if the phone's date and time settings are supported by the app 
	 * i.e. Phone's settings should be set to "Automatic date & time"
	 * @param context Context
	 * @return Whether date and time settings are correct
	 */
	public static boolean hasCorrectDateTimeSettings(Context context) {
		boolean result = false;
		
		try {
			// Only a stored AUTO_TIME value of 1 counts as automatic; a missing setting gives
			// false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				result = (android.provider.Settings.System.getInt(context.getContentResolver(), 
						android.provider.Settings.Global.AUTO_TIME) == 1);
			}
			else {
				result = (android.provider.Settings.System.getInt(context.getContentResolver(), 
						android.provider.Settings.System.AUTO_TIME) == 1);
			}
		} catch (Settings.SettingNotFoundException e) {}
		
		return result;
	}

	/**
	 * Calculate rounding of minutes depending on the specified minute interval
	 * @param minute to be rounded up or down
	 * @param minuteInterval interval in minutes
	 * @return rounded minute
	 */
	public static int getRoundedMinute(int minute, int minuteInterval) {
		int wholeMinute = minute;
		// A zero interval throws ArithmeticException.
		int remainder = minute % minuteInterval;
		if(remainder != 0) {
			// Floors to the interval, then rounds up only when minute is exactly one past the
			// floor. With interval 15: 16 gives 30, 17 gives 15, and 46 gives 60, then 0.
			wholeMinute = minute - remainder;
			wholeMinute += minute == (wholeMinute + 1) ? minuteInterval : 0;
			wholeMinute = wholeMinute == MINUTES_PER_HOUR ? 0 : wholeMinute;
		}
		return wholeMinute;
	}
	
	public static Calendar getSingaporeCalendar() {
		DateTime dt = new DateTime();		
    	DateTimeZone singaporeTimeZone = DateTimeZone.forID("Asia/Singapore");
    	// Keeps the device-local clock fields and swaps only the zone.
    	DateTime dtSingapore = dt.withZoneRetainFields(singaporeTimeZone);
    	Calendar cal = dtSingapore.toGregorianCalendar();	    
    	return cal;
	}
	
	 public static Calendar getCalendarAfterXHour(String dateString, int addHour) {
		 // Throws NullPointerException when dateString is null or not in yyyy-MM-dd HH:mm:ss form,
		 // since parsing then returns null.
		 Calendar result = mySqlDateTimeStringToCalendar(dateString);
	    	// Adding hours rolls the date forward: 23:30:00 plus 2 gives 01:30:00 the next day.
	    	result.add(Calendar.HOUR, addHour);
			return result;
	 }
	// 1 hour = 60 minutes 
	 public static final int MINUTES_PER_HOUR = 60;
	 // 1 hour = 60 * 60 seconds = 3600 seconds 
	 public static final int SECONDS_PER_HOUR = 3600;
	// 1 minute = 60 seconds	 
	 public static final int SECONDS_PER_MINUTE = 60;
	 // 1 day = 24 hours
	 public static final int HOURS_PER_DAY = 24;
	// 1 day = 24 * 60 minutes 
	 public static final int MINUTES_PER_DAY = 1440;
	// 1 day = 24 * 60 * 60 seconds
	 public static final int SECONDS_PER_DAY = 86400;
}
