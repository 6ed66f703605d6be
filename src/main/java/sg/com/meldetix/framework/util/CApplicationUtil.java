/*
 * Checks whether a companion package is installed and signed by the same first certificate as the
 * running app. The companion's name is the running app's package name with ".pro" appended.
 * getAppSignature reads the first certificate of an installed package as a string, and
 * isProVersion compares the two results.
 */
package sg.com.meldetix.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class CApplicationUtil {

    public static String getAppSignature(String packageName, Context context){
        String appSignature = null;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            final PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if(packageInfo.signatures.length > 0) {
                appSignature = packageInfo.signatures[0].toCharsString();
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Stays null when the package is not installed or lists no signatures.
        return appSignature;
    }

    public static boolean isProVersion(Context context) {
        String basePackageName = context.getPackageName();
        String proPackageName = basePackageName + ".pro";

        String basePackageSignature = getAppSignature(basePackageName, context);
        String proPackageSignature = getAppSignature(proPackageName, context);

        // Returns false when either package is missing, so true needs both installed with equal
        // first certificates.
        return basePackageSignature != null && proPackageSignature != null && basePackageSignature.equals(proPackageSignature);
    }
}
