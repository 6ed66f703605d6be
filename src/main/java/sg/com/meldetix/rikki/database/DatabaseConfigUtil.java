package sg.com.meldetix.rikki.database;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

/**
 * DatabaseConfigUtil extends OrmLiteConfigUtil and is used to read the model database configuration.
 * Generate ormlite_config under res/raw.
 */
public class DatabaseConfigUtil extends OrmLiteConfigUtil {
    /**
     * Run on a desktop JVM rather than on the device; the file it writes is what DatabaseHelper
     * loads as R.raw.ormlite_config.
     */
    public static void main(String[] args) throws Exception {
        writeConfigFile("ormlite_config.txt");
    }
}
