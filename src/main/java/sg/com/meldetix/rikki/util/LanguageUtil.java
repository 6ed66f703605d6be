/*
 * Saves a numeric language choice through PreferenceUtil and applies the matching locale to the
 * context's resources. Strings loaded from those resources afterwards resolve against that locale.
 * Codes 1 to 11 each map to a locale tag in this chain; any other code changes no locale.
 */
package sg.com.meldetix.rikki.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

import sg.com.meldetix.rikki.base.PreferenceUtil;

public class LanguageUtil {

	public void invalidateLocale(int toLanguageCode,
			PreferenceUtil preferenceUtil, Context ctx) {
		// The code is saved before it is mapped. A value outside 1 to 11 is therefore still
		// stored, while the configuration keeps its current locale and is reapplied unchanged.
		preferenceUtil.setLanguageCode(toLanguageCode);
		Configuration config = ctx.getResources().getConfiguration();
		if (toLanguageCode == 2) {
			config.locale = new Locale("th");
		} else if (toLanguageCode == 1) {
			config.locale = Locale.ENGLISH;
		}
		else if (toLanguageCode == 3) {
			config.locale = new Locale("ba");
		}
		else if (toLanguageCode == 4) {
			config.locale = new Locale("vi");
		} else if (toLanguageCode == 5) {
			config.locale = new Locale("hi");
		}
		else if (toLanguageCode == 6) {
			config.locale = new Locale("kn");
		}
		else if (toLanguageCode == 7) {
			config.locale = new Locale("te");
		}
		else if (toLanguageCode == 8) {
			config.locale = new Locale("ta");
		}
		else if (toLanguageCode == 9) {
			config.locale = new Locale("bn");
		}
		else if (toLanguageCode == 10) {
			config.locale = new Locale("mr");
		}
		else if (toLanguageCode == 11) {
			config.locale = new Locale("ml");
		}
		// This pushes the changed locale into the Resources; only strings read after this call use
		// it, so text already on screen keeps the old language.
		ctx.getResources().updateConfiguration(config,
				ctx.getResources().getDisplayMetrics());
	}
}
