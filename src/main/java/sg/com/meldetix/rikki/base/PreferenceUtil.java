/*
 * Process-wide access to the private SharedPreferences file "main_preference". Each setter opens
 * an editor, writes a single value and commits before returning, and each getter supplies a fixed
 * default when the key is missing. The last username passes through CEncryptionUtil on the way in
 * and out, and the purge date is stored as a CDateUtil date string. isFirstLogin keeps one flag
 * per user and clears it when read. Instances come only from getInstance.
 */
package sg.com.meldetix.rikki.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

import sg.com.meldetix.framework.util.CDateUtil;
import sg.com.meldetix.framework.util.CEncryptionUtil;
import sg.com.meldetix.rikki.BuildConfig;

/**
 * Singleton that handles the preference values.
 */
public class PreferenceUtil {

    /**
     * The instance.
     */
    private static PreferenceUtil preferenceUtil;

    /**
     * Keys are fixed opaque strings; changing one makes any value already stored under the old key
     * unreachable.
     */
    private static final String APP_VERSION = "98ca0988277fcdb38";
    private static final String LAST_LOGGED_IN_USERNAME = "3ccc0903252fc698";
    private static final String LOGGED_IN_USER_ID = "3260a1f38296751b";
    private static final String LOGGED_IN_ROLE_ID = "c1e618aee625bb18";
    private static final String LAST_SUCCESSFUL_UPDATE_TIME = "3640bbc480e74d23";
    private static final String APK_DOWNLOAD_ID = "8290b1f58496721b";
    private static final String LAST_PURGING_DATE = "0086cab8524ff578";
    private static final String LANGUAGE_CODE = "45ewri546235eyue";
    private static final String PURGE_DAY = "45ewri546235eyuf";
    private static final String COUNTRY_ABBR = "e909c2d7067ea374";
    private static final String IS_FIRST_LOGIN = "c21443a48fead292";
    private static final String INSTALLATION_CODE_CHANCE = "3958bba2f1dfae12";

    private Context context;
    private SharedPreferences sharedPreferences;

    /**
     * The context from the first call is kept for the life of the process, and contexts passed
     * later are ignored.
     */
    public static PreferenceUtil getInstance(Context context) {
        if (preferenceUtil == null) {
            preferenceUtil = new PreferenceUtil(context);
        }
        return preferenceUtil;
    }

    private PreferenceUtil(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the file readable only by this app.
        this.sharedPreferences = context.getSharedPreferences("main_preference", Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }

    public int getAppVersion() {
        // Integer.MIN_VALUE signals that no version has ever been stored.
        return sharedPreferences.getInt(APP_VERSION, Integer.MIN_VALUE);
    }

    public void setAppVersion(int appVersion) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(APP_VERSION, appVersion);
        // commit writes synchronously, so the value is on disk when the setter returns.
        editor.commit();
    }

    public String getLastLoggedInUsername() {
        // The stored value is encrypted, so only values written through the setter decrypt as
        // intended.
        return CEncryptionUtil.decryptString(sharedPreferences.getString(LAST_LOGGED_IN_USERNAME, null));
    }

    public void setLastLoggedInUsername(String lastLoggedInUsername) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(LAST_LOGGED_IN_USERNAME, CEncryptionUtil.encryptString(lastLoggedInUsername));
        editor.commit();
    }

    public int getLoggedInUserId() {
        // -1 means no user is logged in; isFirstLogin relies on this.
        return sharedPreferences.getInt(LOGGED_IN_USER_ID, -1);
    }

    public void setLoggedInUserId(int loggedInUserId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(LOGGED_IN_USER_ID, loggedInUserId);
        editor.commit();
    }

    public int getLoggedInRoleId() {
        return sharedPreferences.getInt(LOGGED_IN_ROLE_ID, -1);
    }

    public void setLoggedInRoleId(int loggedInRoleId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(LOGGED_IN_ROLE_ID, loggedInRoleId);
        editor.commit();
    }

    public long getLastSuccessfulUpdateTime() {
        // 0 means no successful update has been recorded.
        return sharedPreferences.getLong(LAST_SUCCESSFUL_UPDATE_TIME, 0);
    }

    public void setLastSuccessfulUpdateTime(long lastSuccessfulUpdateTime) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(LAST_SUCCESSFUL_UPDATE_TIME, lastSuccessfulUpdateTime);
        editor.commit();
    }

    public void setApkDownloadId(long downloadId) {
        SharedPreferences.Editor editor = getEditor();
        editor.putLong(APK_DOWNLOAD_ID, downloadId);
        editor.commit();
    }

    public long getApkDownloadId() {
        // -1 means no download id has been stored.
        return sharedPreferences.getLong(APK_DOWNLOAD_ID, -1);
    }

    /**
     * Reading this has a side effect, so call it once per login. For user 42 the flag key is
     * IS_FIRST_LOGIN followed by "42": the first call finds no flag and returns true, then stores
     * false, so every later call for that user returns false. It returns false when no user is
     * logged in.
     */
    public boolean isFirstLogin() {
        int userId = getLoggedInUserId();
        if (userId == -1) {
            return false;
        }
        String key = IS_FIRST_LOGIN + userId;
        boolean result = sharedPreferences.getBoolean(key, true);
        //set next login as false. It'll always be true only on first login.
        if (result) {
            SharedPreferences.Editor editor = getEditor();
            editor.putBoolean(key, false);
            editor.commit();
        }
        return result;
    }

    public Calendar getLastPurgingDate() {
        String lastPurgingDateStr = sharedPreferences.getString(LAST_PURGING_DATE, null);
        // Returns null when no purge has been recorded; otherwise the stored string is parsed back
        // with CDateUtil.
        Calendar lastPurgingDate = lastPurgingDateStr != null ? CDateUtil.mySqlDateStringToCalendar(lastPurgingDateStr) : null;
        return lastPurgingDate;
    }

    public void setLastPurgingDate(Calendar calendar) {
        String lastPurgingDateStr = CDateUtil.calendarToMySqlDateString(calendar);
        SharedPreferences.Editor editor = getEditor();
        editor.putString(LAST_PURGING_DATE, lastPurgingDateStr);
        editor.commit();
    }

    public void setLanguageCode(int languageCode) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(LANGUAGE_CODE, languageCode);
        editor.commit();
    }

    public int getLanguageCode() {
        // -1 means no language has been chosen.
        return sharedPreferences.getInt(LANGUAGE_CODE, -1);
    }

    public void setPurgeDay(int purgeDay) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(PURGE_DAY, purgeDay);
        editor.commit();
    }

    public int getPurgeDay() {
        // Falls back to the build-time BuildConfig.PURGE_DAYS until a purge day is stored.
        return sharedPreferences.getInt(PURGE_DAY, BuildConfig.PURGE_DAYS);
    }

    public void setCountryAbbr(String countryAbbr) {
        SharedPreferences.Editor editor = getEditor();
        editor.putString(COUNTRY_ABBR, countryAbbr);
        editor.commit();
    }

    public String getCountryAbbr() {
        // null when no country has been stored.
        return sharedPreferences.getString(COUNTRY_ABBR, null);
    }

    public void setInstallationCodeChance(int installationCodeChance) {
        SharedPreferences.Editor editor = getEditor();
        editor.putInt(INSTALLATION_CODE_CHANCE, installationCodeChance);
        editor.commit();
    }

    public int getInstallationCodeChance() {
        // -1 means no value has been stored.
        return sharedPreferences.getInt(INSTALLATION_CODE_CHANCE, -1);
    }
}
