/*
 * Wraps string encryption and decryption around the CCryptor singleton, and computes an MD5 digest
 * of a file stream as lowercase hex.
 */
package sg.com.meldetix.framework.util;

import java.io.FileInputStream;
import java.security.MessageDigest;

public class CEncryptionUtil {

    public static String encryptString(String value) {
        return CCryptor.getInstance().encrypt(value);
    }

    public static final String decryptString(String value) {
        return CCryptor.getInstance().decrypt(value);
    }

    /**
     * Reads in 1 KB chunks until read returns -1, then closes the stream. Any exception makes the
     * method return null.
     */
    public static String md5Checksum(FileInputStream fis) {
        String md5 = null;
        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[1024];
            int bytes_read = 0;
            do {
                bytes_read = fis.read(buffer);
                if (bytes_read > 0) {
                    md.update(buffer, 0, bytes_read);
                }
            } while (bytes_read != -1);
            fis.close();
            byte[] sum = md.digest();
            if (sum == null) {
                return null;
            }
            StringBuilder ret = new StringBuilder(32);
            for (int i = 0; i < sum.length; ++i) {
                // Adding 0x100 forces three hex digits, and substring(1) keeps the zero-padded
                // last two. For example, byte 0x0A gives 266, which is "10a", which becomes "0a".
                ret.append(Integer.toString((sum[i] & 0xFF) + 0x100, 16).substring(1));
            }
            md5 = ret.toString();
        } catch (Exception localException) {

        }
        return md5;
    }

}
