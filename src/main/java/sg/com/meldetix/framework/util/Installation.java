/*
 * Provides two identifiers for the device. id returns a random UUID created once, stored in the
 * INSTALLATION file in the app's files directory and cached in sID. deviceId reads
 * Settings.Secure.ANDROID_ID. Because id is synchronized on the class, concurrent first calls
 * cannot each write a new UUID.
 */
package sg.com.meldetix.framework.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private final static String PREFIX = "ANDROID-";
    private static String sID = null;

    /**
     * Any I/O failure is rethrown unchecked, so callers get no fallback ID.
     */
    public synchronized static String id(Context context) {
        if (sID == null){
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sID = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // The stored UUID is lowercase hex, so this returns "ANDROID-" followed by the same UUID
        // in uppercase.
        return PREFIX + sID.toUpperCase();
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file, whose contents are exactly the UUID string written by
        // writeInstallationFile.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    @SuppressLint("HardwareIds")
    public static String deviceId(Context context) {
        String deviceUuid = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            deviceUuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceUuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return deviceUuid;
    }
}
