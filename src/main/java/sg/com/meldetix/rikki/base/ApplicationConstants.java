package sg.com.meldetix.rikki.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.com.meldetix.rikki.BuildConfig;
import sg.com.meldetix.rikki.model.Country;

/**
 * App-wide constants: the server addresses, the countries the app serves and the few rules tied to
 * them, and small helpers that only need a Context.
 */
public class ApplicationConstants {

    /**
     * System property that overrides the server domain, so a run can point the app at another
     * server (for example one on this machine). Its value must end with "/".
     */
    public static final String SERVER_DOMAIN_PROPERTY = "rikki.server";

    /**
     * Country ids as the server sends them in an RMA (countryId); T&C assets are named
     * tnc/tnc_<id>.html after them.
     */
    public static final int COUNTRY_ID_SG = 1;
    public static final int COUNTRY_ID_TH = 2;
    public static final int COUNTRY_ID_MY = 3;
    public static final int COUNTRY_ID_PH = 4;
    public static final int COUNTRY_ID_IN = 5;
    public static final int COUNTRY_ID_VN = 6;
    public static final int COUNTRY_ID_ID = 7;
    public static final int COUNTRY_ID_LK = 8;
    public static final int COUNTRY_ID_BD = 9;
    public static final int COUNTRY_ID_SP = 10;

    /**
     * Countries whose confirmation asks for consent under a personal data protection act.
     */
    public static final List<Integer> PDPA_COUNTRIES = Collections.unmodifiableList(Arrays.asList(
            COUNTRY_ID_SG, COUNTRY_ID_TH, COUNTRY_ID_MY));

    /**
     * Countries served by the India organisation (EPIL).
     */
    private static final List<Integer> EPIL_COUNTRIES = Collections.unmodifiableList(Arrays.asList(
            COUNTRY_ID_IN, COUNTRY_ID_LK, COUNTRY_ID_BD));

    private static final Map<Integer, String> COUNTRY_CODES = new HashMap<>();
    private static final Map<String, String> COUNTRY_NAMES = new HashMap<>();

    static {
        addCountry(COUNTRY_ID_SG, Country.COUNTRY_ABBR_SG, "Singapore");
        addCountry(COUNTRY_ID_TH, Country.COUNTRY_ABBR_TH, "Thailand");
        addCountry(COUNTRY_ID_MY, Country.COUNTRY_ABBR_MY, "Malaysia");
        addCountry(COUNTRY_ID_PH, Country.COUNTRY_ABBR_PH, "Philippines");
        addCountry(COUNTRY_ID_IN, Country.COUNTRY_ABBR_IN, "India");
        addCountry(COUNTRY_ID_VN, Country.COUNTRY_ABBR_VN, "Vietnam");
        addCountry(COUNTRY_ID_ID, Country.COUNTRY_ABBR_ID, "Indonesia");
        addCountry(COUNTRY_ID_LK, Country.COUNTRY_ABBR_LK, "Sri Lanka");
        addCountry(COUNTRY_ID_BD, Country.COUNTRY_ABBR_BD, "Bangladesh");
        addCountry(COUNTRY_ID_SP, Country.COUNTRY_ABBR_SP, "South Pacific");
    }

    /**
     * The database passphrase.
     */
    private static final String CRYPTIC_SIREN = "rikki-field-service-db";

    private static void addCountry(int id, String code, String name) {
        COUNTRY_CODES.put(id, code);
        COUNTRY_NAMES.put(code, name);
    }

    /**
     * The base address of the server, ending with "/": the rikki.server system property when set,
     * else the build's SERVER_DOMAIN.
     */
    public static String getServerDomain() {
        return System.getProperty(SERVER_DOMAIN_PROPERTY, BuildConfig.SERVER_DOMAIN);
    }

    /**
     * The full address of a server script, e.g. "user.do" or "data.do?method=getLatestVersion".
     */
    public static String getScriptUrl(String script) {
        return getServerDomain() + script;
    }

    /**
     * True when the active network is connected.
     */
    public static boolean haveInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The passphrase of the encrypted database.
     */
    public static String getCrypticSiren() {
        return CRYPTIC_SIREN;
    }

    /**
     * True when the country is served by EPIL; null is not.
     */
    public static boolean isEPIL(Integer countryId) {
        return countryId != null && EPIL_COUNTRIES.contains(countryId);
    }

    /**
     * The two-letter code of a country id (as Country's COUNTRY_ABBR_*), or null when unknown.
     */
    public static String getCountryCodeById(Integer countryId) {
        return countryId == null ? null : COUNTRY_CODES.get(countryId);
    }

    /**
     * The name of the country with the given two-letter code, or null when unknown.
     */
    public static String getCountryNameByCode(String countryCode) {
        return countryCode == null ? null : COUNTRY_NAMES.get(countryCode.toUpperCase());
    }

    /**
     * A content URI for a file of the app, shared through the app's FileProvider.
     */
    public static Uri getFileUri(Context context, File file) {
        return FileProvider.getUriForFile(context, BuildConfig.PROVIDER, file);
    }
}
