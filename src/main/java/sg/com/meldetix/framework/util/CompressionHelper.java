package sg.com.meldetix.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class CompressionHelper {
    /*
       *Method Description: Gzip Compression Mechanism
       */
    public static byte[] compress(byte[] dataToCompress) {

        // The input length is only the initial buffer size; the buffer grows as needed. A null
        // input throws here.
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream(
                dataToCompress.length);
        byte[] compressedDocument = null;
        try {
            GZIPOutputStream zipStream = new GZIPOutputStream(byteStream);
            zipStream.write(dataToCompress);
            // Closing writes the gzip trailer, so toByteArray must come after close or the output
            // is truncated.
            zipStream.close();

            compressedDocument = byteStream.toByteArray();
            byteStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null if compression fails.
        return compressedDocument;
    }

    /**
     * The bytes are collected 32 at a time and decoded once with the default charset, so a
     * multibyte character is never split. Errors return whatever text was read so far.
     */
    public static String uncompress(byte[] byteDoc) {
        byte[] buffer = new byte[32];
        ByteArrayInputStream byteDocIns = new ByteArrayInputStream(byteDoc);
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        try {
            GZIPInputStream zis = new GZIPInputStream(byteDocIns, 32);

            int n;
            while ((n = zis.read(buffer)) != -1) {
                outStr.write(buffer, 0, n);

            }
            zis.close();
            byteDocIns.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return outStr.toString();
    }
}
