/*
 * Collects static file helpers: copying files, saving bitmaps as JPEG at quality 80, and locating
 * or creating app directories. It also resolves media content URIs to real paths and deletes files
 * or trees. Photo and document paths are built under the internal files directory, for example
 * filesDir/photos/IMG_yyyyMMdd_HHmmss.jpg. Failures are mostly printed and reported through a
 * false or null result instead of being thrown.
 */
package sg.com.meldetix.framework.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CFileUtil {

    /**
     * Copies in 1 KB chunks and returns false on any exception. FileOutputStream truncates an
     * existing destination. Both streams are closed in finally even when opening the second one
     * fails.
     */
    public static boolean copyFile(String sourceFileName, String destinationFileName) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(sourceFileName);
            output = new FileOutputStream(destinationFileName);
            byte[] buf = new byte[1024];
            int bytesRead;
            while ((bytesRead = input.read(buf)) != -1) {
                output.write(buf, 0, bytesRead);
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes to the path exactly as given. Errors are only printed, so the caller cannot tell
     * whether the save worked.
     */
    public static void saveBitmap(Bitmap bitmap, String filePath) {

        File file = new File(filePath);
        FileOutputStream fOut = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Tries the path first as something getFileByPath can resolve, such as a content URI. If no
     * existing file is found, it falls back to the raw path. The result is compress's return
     * value, or false after an exception.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filePath, Context context) {
        boolean isSaved = false;
        File file = getFileByPath(context, filePath);
        if (file == null) {
            file = new File(filePath);
        }
        FileOutputStream fOut = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            fOut = new FileOutputStream(file);
            isSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSaved;
    }

    /**
     * mkdir creates only the last path level, unlike mkdirs.
     */
    public static File getPictureDir(Context context) {
        File pictureDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (!pictureDir.exists())
            pictureDir.mkdir();

        return pictureDir;
    }

    public static File getFileDir(Context context) {
        File fileDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (!fileDir.exists())
            fileDir.mkdir();

        return fileDir;
    }

    /**
     * The name has one-second resolution, so two calls within the same second return the same
     * path. Only the directory is created, never the file.
     */
    public static File getOutputMediaFile(Context context) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        File mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "RIKI");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile =  new File(mediaStorageDir.getPath() + File.separator +
                "IMG_"+ timeStamp + ".jpg");
        return mediaFile;
    }

    /**
     * Returns null unless the resolved file actually exists on disk.
     */
    public static File getFileByPath(Context context, String filePath) {
        File file = new File(filePath);
        boolean isNotFileUri = (filePath != Uri.fromFile(file).toString());
        // In this branch the string is parsed as a URI and looked up in the media store. A null
        // answer keeps the File built from the plain string.
        if (isNotFileUri) {
            String realPath = getRealPathFromURI(context, Uri.parse(filePath));
            if (realPath != null) {
                file = new File(realPath);
            }
        }
        return file.exists() ? file : null;
    }

    /**
     * Reads the DATA column of the first row. Any exception, such as a null cursor, an empty
     * result or a missing column, leaves the result null. The cursor is still closed.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        String result = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public static String getPrivateDirectory(Context context, String directoryName) {
        String filePath = context.getDir(directoryName, Context.MODE_PRIVATE).getAbsolutePath();
        File directory = new File(filePath);
        directory.mkdir();
        return filePath;
    }

    /**
     * Returns false for a null path, for a path that resolves to no existing file, or when the
     * delete fails.
     */
    public static boolean deleteFile(Context context, String filePath) {
        if (filePath != null) {
            File file = getFileByPath(context, filePath);
            if (file != null) {
                return file.delete();
            }
        }
        return false;
    }

    public static void deleteRecursive(Context context, String filePath) {
        File file = getFileByPath(context, filePath);
        if (file != null) {
            deleteRecursive(file);
        }
    }

    /**
     * Children are removed before their parent because File.delete fails on a non-empty directory.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles() returns null when the directory cannot be read; its children then stay.
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    public static File getFilesDir(Context context) {
        return createDirIfNotExist(context.getFilesDir());
    }

    public static String getFilesDirString(Context context) {
        return getFilesDir(context).getAbsolutePath();
    }

    /**
     * The mkdirs result is ignored, so the returned File may still not exist if creation failed.
     */
    private static File createDirIfNotExist(File file) {
        if (!file.exists()) file.mkdirs();
        return file;
    }

    public static File getPhotosDir(Context context) {
        return createDirIfNotExist(new File(getFilesDirString(context), "photos/"));
    }

    public static String getPhotoPath(Context context, String photo) {
        return getPhotosDir(context).getAbsolutePath() + File.separator + photo;
    }

    /**
     * Only a path is produced; the photos directory is created, but the image file is not.
     */
    public static File getNewPhotoFile(Context context) {
        String photo = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg";
        return new File(getPhotoPath(context, photo));
    }

    public static File getDocumentsDir(Context context) {
        return createDirIfNotExist(new File(getFilesDirString(context), "documents/"));
    }

    public static String getDocumentPath(Context context, String document) {
        return getDocumentsDir(context).getAbsolutePath() + File.separator + document;
    }

}
