/*
 * Static checks on input strings and boxed numbers. The null checks return true on null, and the
 * format checks return false on null or empty input instead of throwing. The format checks test
 * shape only, not ranges.
 */
package sg.com.meldetix.rikki.util;

public class Validator {
	/**
	 * Only null or length 0 counts as empty; a string of spaces does not.
	 */
	public static boolean isNullOrEmpty(String string) {
		boolean out = true;
		if (string != null)
			out = string.length() == 0;
		return out;
	}

	public static boolean isValidDateFormat(String date) {
		if (isNullOrEmpty(date))
			return false;

		// Checks shape only: "99/99/0000" passes, while "1/2/2020" fails because day and month
		// need two digits.
		return date.matches("\\d{2}/\\d{2}/\\d{4}");
	}

	public static boolean isValidTimeFormat(String time) {
		if (isNullOrEmpty(time))
			return false;

		// Takes one or two digits on each side of the colon, so "9:5" and "25:99" both pass.
		return time.matches("\\d{1,2}:\\d{1,2}");
	}

	public static boolean isValidEmailAddress(String string) {
		if (isNullOrEmpty(string))
			return false;

		return string
				.matches("[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})");
	}

	public static boolean isExactLength(String string, int n) {
		boolean out = false;
		if (string != null) {
			out = string.length() == n;
		}
		return out;
	}

	public static boolean isValidContactNumber(String number) {
		if(!isNullOrEmpty(number))
			return number.matches("[0-9]{8,12}");
		else 
			return false;
	}

	public static boolean isValidPostalCode(String postalCode) {
		if(!isNullOrEmpty(postalCode))
			return postalCode.matches("[0-9]{6}");
		else 
			return false;
	}

	/**
	 * Only null returns true; any non-null Double, NaN included, has non-empty text.
	 */
	public static boolean isNullOrEmpty(Double doubleValue) {
		boolean ret = true;
		if (doubleValue == null)
			return ret;
		try {
			String doubleStr = doubleValue.toString();
			if (doubleStr.length() > 0)
				ret = false;
		} catch (Exception e) {
			ret = true;
		}
		return ret;
	}
	
	public static boolean isNullOrEmpty(Integer integerValue) {
		boolean ret = true;
		if (integerValue == null)
			return ret;
		try {
			String integerStr = integerValue.toString();
			if (integerStr.length() > 0)
				ret = false;
		} catch (Exception e) {
			ret = true;
		}
		return ret;
	}
	
	public static boolean isValidTemperature(String temperature) {
		// Example: "12." and "36.55" pass, "-1" fails because no sign is allowed, and "36.555"
		// fails because it has three decimals.
		if(!isNullOrEmpty(temperature)){
			// Digits with an optional decimal point and up to two decimals; the pattern allows no
			// sign.
			return temperature.matches("^[0-9]+\\.?[0-9]{0,2}$");
		}
		else 
			return false;
	}

	public static boolean isValidDouble2Dc(Double doubleValue) {
		return isValidDouble(doubleValue, 2);
	}

	public static boolean isValidDouble3Dc(Double doubleValue) {
		return isValidDouble(doubleValue, 3);
	}

	public static boolean isValidDouble(Double doubleValue, int decimalPlaces) {
		String doubleStr = null;
		try {
			doubleStr = String.valueOf(doubleValue);
		} catch (Exception e) {
			doubleStr = null;
		}
		// String.valueOf turns null into "null", which fails the pattern. A decimal point is
		// required, with an optional minus and up to 8 integer digits. With 2 places, 12.5 passes
		// and 0.125 fails; 0.125 passes with 3 places. 1.0E7 fails in both cases because of its
		// exponent form.
		return (doubleStr != null && doubleStr.matches("\\-?[0-9]{1,8}(\\.[0-9]{0,"
				+ decimalPlaces + "})"));

	}
}
