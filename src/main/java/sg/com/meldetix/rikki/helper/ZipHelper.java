/*
 * Packs a list of files into one zip archive at the given path, copying each file through a
 * 1024-byte buffer into its own entry.
 */
package sg.com.meldetix.rikki.helper;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipHelper {
   private static final int BUFFER = 1024;

   /**
    * Writes each file flat under its last path segment, so two inputs with the same file name
    * produce duplicate entries, which fail. Any error is only printed; the streams are closed.
    */
   public static void zip(String[] files, String zipFile) {
      BufferedInputStream origin = null;
      ZipOutputStream out = null;
      try {
         // Creates or overwrites the archive file; an empty files array yields an archive with no
         // entries.
         FileOutputStream dest = new FileOutputStream(zipFile);
         out = new ZipOutputStream(new BufferedOutputStream(
               dest));
         byte data[] = new byte[BUFFER];

         for (int i = 0; i < files.length; i++) {
            Log.v("Compress", "Adding: " + files[i]);
            FileInputStream fi = new FileInputStream(files[i]);
            origin = new BufferedInputStream(fi, BUFFER);

            // The entry name is the text after the last "/", so "logs/app.txt" becomes "app.txt".
            // A name with no slash is used whole, because lastIndexOf returns -1.
            ZipEntry entry = new ZipEntry(files[i].substring(
                  files[i].lastIndexOf("/") + 1));
            out.putNextEntry(entry);
            int count;

            while ((count = origin.read(data, 0, BUFFER)) != -1) {
               out.write(data, 0, count);
            }
            // Each input is closed before the next one is opened, so at most one input stream is
            // open at a time.
            origin.close();
         }

         out.close();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         try {
            // Covers an exception thrown partway through a file, when origin and out are still
            // open.
            if (origin != null) origin.close();
            if (out != null) out.close();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }
}
