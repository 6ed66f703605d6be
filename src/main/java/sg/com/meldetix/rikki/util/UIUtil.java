/*
 * Static helpers that move values between model fields and form widgets. Setters write a value
 * into an EditText, TextView, spinner or picker button; null becomes empty text, or leaves pickers
 * and spinners as they were. Getters read a widget back, trimming text and turning blank input
 * into null. When parsing fails they return null instead of throwing. Paired calls round-trip, so
 * a null written as empty text reads back as null.
 */
package sg.com.meldetix.rikki.util;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.framework.view.TimePickerButton;
import sg.com.meldetix.rikki.view.DatePickerButton;

public class UIUtil {
	
	/**
	 * Returns the width in pixels of the window service's default display.
	 */
	public static int getScreenWidth(Context ctx) {
		Display display = ((WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);   	
        
        return size.x;
	}
	
	/**
	 * Exactly one state is shown: with a photo, view and remove are visible and add is gone;
	 * without one, only add is visible.
	 */
	public static void updatePhotoButton(boolean hasPhoto, Button addPhotoButton, Button viewPhotoButton, Button removePhotoButton) {
		if (hasPhoto) {
			addPhotoButton.setVisibility(View.GONE);
			viewPhotoButton.setVisibility(View.VISIBLE);
			removePhotoButton.setVisibility(View.VISIBLE);
		}
		else {
			addPhotoButton.setVisibility(View.VISIBLE);
			viewPhotoButton.setVisibility(View.GONE);
			removePhotoButton.setVisibility(View.GONE);
		}
	}
	
	public static void setValueToTimePickerButton(TimePickerButton timePickerButton, String timeStr) {
		// A null string leaves the button's current time untouched; a non-null one is converted
		// with CDateUtil's display-time parser before being set.
		if (timeStr != null) {
			Calendar time = CDateUtil.displayTimeStringToCalendar(timeStr);
			timePickerButton.setTime(time);
		}
	}
	
	public static void setValueToTimePickerButton(TimePickerButton timePickerButton, Calendar time) {
		if (time != null) {
			timePickerButton.setTime(time);
		}
	}

	public static String getStringFromTimePickerButton(TimePickerButton timePickerButton) {
		String timeStr = timePickerButton.getText().toString().trim();
		// Blank or whitespace-only text becomes null, so callers can tell an unset time from a
		// value.
		if (timeStr.length() == 0) {
			timeStr = null;
		}
		return timeStr;
	}
	
	public static void setValueToDatePickerButton(DatePickerButton datePickerButton, Calendar date) {
		// Set date
		if (date != null) {
			datePickerButton.setDate(date);
		}
	}
	
	public static Calendar getCalendarFromDatePickerButton(DatePickerButton datePickerButton) {
		return datePickerButton.getDate();
	}
	
	public static Calendar getCalendarFromTimePickerButton(TimePickerButton timePickerButton) {
		return timePickerButton.getTime();
	}
	
	/**
	 * Null is written as empty text so the field does not keep whatever it showed before.
	 */
	public static void setValueToEditText(EditText editText, String value) {
		if (value != null) {
			editText.setText(value);
		}
		else {
			editText.setText("");
		}
	}
	
	public static void setValueToEditText(EditText editText, Integer value) {
		if (value != null) {
			editText.setText(value.toString());
		}
		else {
			editText.setText("");
		}
	}
	
	public static void setValueToEditText(EditText editText, Long value) {
		if (value != null) {
			editText.setText(value.toString());
		}
		else {
			editText.setText("");
		}
	}
	
	public static void setValueToEditText(EditText editText, Double value) {
		if (value != null) {
			editText.setText(value.toString());
		}
		else {
			editText.setText("");
		}
	}
	
	/**
	 * Compares the id's decimal text with each adapter item and selects the first equal one; a
	 * null id or no match leaves the current selection. Each item is cast to String, so the
	 * adapter must hold String items.
	 */
	public static void setValueToSpinner(Spinner spinner, Integer id, ArrayAdapter<CharSequence> adapter) {
		int selectedIndex = -1;
		if (id != null) {
			for (int i=0;i<adapter.getCount();i++) {
				if (((String) adapter.getItem(i)).contentEquals(String.valueOf(id))) {
					selectedIndex = i;
					break;
				}
			}
			if (selectedIndex != -1) {
				spinner.setSelection(selectedIndex);	
			}
		}
	}
	
	/**
	 * The Double's text form must match exactly: 5.0 becomes "5.0", so an item reading "5" is not
	 * found.
	 */
	public static void setValueToSpinner(Spinner spinner, Double id, ArrayAdapter<CharSequence> adapter) {
		int selectedIndex = -1;
		if (id != null) {
			for (int i=0;i<adapter.getCount();i++) {
				if (((String) adapter.getItem(i)).contentEquals(String.valueOf(id))) {
					selectedIndex = i;
					break;
				}
			}
			if (selectedIndex != -1) {
				spinner.setSelection(selectedIndex);	
			}
		}
	}
	
	public static void setValueToSpinner(Spinner spinner, String name, ArrayAdapter<CharSequence> adapter) {
		int selectedIndex = -1;
		if (name != null) {
			for (int i=0;i<adapter.getCount();i++) {
				if (((String) adapter.getItem(i)).contentEquals(name)) {
					selectedIndex = i;
					break;
				}
			}
			if (selectedIndex != -1) {
				spinner.setSelection(selectedIndex);	
			}
		}
	}
	
	public static void setValueToTextView(TextView textView, String value) {
		if (value != null) {
			textView.setText(value);
		}
		else {
			textView.setText("");
		}
	}
	
	/**
	 * Trims before the empty check, so "  12 " reads back as "12" and "   " as null.
	 */
	public static String getStringFromEditText(EditText editText) {
		String strValue = editText.getText().toString().trim();
		if (strValue.length() == 0) {
			strValue = null;
		}
		return strValue;
	}
	
	/**
	 * A parse failure such as "abc" is logged and returns null, so callers cannot tell bad input
	 * from empty input.
	 */
	public static Double getDoubleFromEditText(EditText editText) {
		Double doubleValue = null;
		String strValue = getStringFromEditText(editText);
		
		if (strValue != null) {
			try {
				doubleValue = Double.valueOf(strValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return doubleValue;
	}

	/**
	 * Integer.valueOf rejects decimals and out-of-range values, so "3.5" and "3000000000" both
	 * return null.
	 */
	public static Integer getIntegerFromEditText(EditText editText) {
		Integer intValue = null;
		String strValue = getStringFromEditText(editText);
		
		if (strValue != null) {
			try {
				intValue = Integer.valueOf(strValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return intValue;
	}
	
	public static Long getLongFromEditText(EditText editText) {
		Long longValue = null;
		String strValue = getStringFromEditText(editText);
		
		if (strValue != null) {
			try {
				longValue = Long.valueOf(strValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return longValue;
	}
	
	/**
	 * Any failure, including no selected item or a non-numeric entry, is caught and returns null.
	 */
	public static Integer getIntegerFromSpinner(Spinner spinner) {
		Integer intValue = null;
		try {
			String stringValue = spinner.getSelectedItem().toString();
			intValue = Integer.valueOf(stringValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return intValue;
	}
	
	public static Double getDoubleFromSpinner(Spinner spinner) {
		Double doubleValue = null;
		try {
			String stringValue = spinner.getSelectedItem().toString();
			doubleValue = Double.valueOf(stringValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return doubleValue;
	}
	
	/**
	 * Empty text fails the parse and returns null, the same as non-numeric text.
	 */
	public static Double getDoubleFromTextView(TextView textView) {
		Double doubleValue = null;
		String strValue = textView.getText().toString();
		
		if (strValue != null) {
			try {
				doubleValue = Double.valueOf(strValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return doubleValue;
	}

}
