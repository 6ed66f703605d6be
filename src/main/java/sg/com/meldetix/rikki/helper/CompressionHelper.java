/*
 * Converts a string to gzip bytes and back. Both directions use the platform default charset, so a
 * round trip returns the original string when run under the same charset.
 */
package sg.com.meldetix.rikki.helper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressionHelper {

    /**
     * Compress string
     */
    public static byte[] compress(String str) throws IOException {
        // str.length() is only a starting capacity, and the buffer grows as needed. Closing gzip
        // before toByteArray is needed to write the gzip trailer, without which decompress would
        // fail on the output.
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        gzip.close();
        byte[] compressed = out.toByteArray();

        out.close();
        return compressed;
    }

    /**
     * Decompress string
     */
    public static String decompress(byte[] compressed) throws IOException {
        ByteArrayInputStream in = new ByteArrayInputStream(compressed);
        // Reads in 32-byte chunks through a 32-byte inflater buffer until read returns -1.
        GZIPInputStream gzip = new GZIPInputStream(in, 32);
        // collect all bytes first so multi-byte characters are not split between reads
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        byte[] buffer = new byte[32];
        int len;
        try {
            while((len=gzip.read(buffer)) != -1){

                bytes.write(buffer, 0, len);
            }
        } finally {
            gzip.close();
        }
        in.close();
        return new String(bytes.toByteArray());
    }
}
