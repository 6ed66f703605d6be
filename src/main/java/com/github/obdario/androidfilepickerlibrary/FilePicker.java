package com.github.obdario.androidfilepickerlibrary;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import com.github.obdario.androidfilepickerlibrary.utils.CommonUtils;
import com.github.obdario.androidfilepickerlibrary.utils.LogUtils;

/**
 * Reads what is needed to attach a file the user picked.
 */
public class FilePicker {

    private static final String TAG = "FilePicker";

    /**
     * Name, size and MIME type of the file behind a content:// or file:// URI. For content URIs
     * the provider's OpenableColumns are used; when it gives no size, the content is read through
     * to count its bytes. Any other scheme is not supported: a toast says so and an IOException is
     * thrown.
     */
    public static FileInfo extractAttachInfoFromUri(Context context, Uri uri) throws IOException {
        String scheme = uri.getScheme();

        // The size comes from File.length(), which gives 0 when no file is at that path.
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            File file = new File(uri.getPath());
            LogUtils.d(TAG, "file " + file.getAbsolutePath() + ", " + file.length() + " bytes");
            return new FileInfo(uri, file.getName(), file.length(), context.getContentResolver().getType(uri));
        }

        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            LogUtils.w(TAG, "unsupported uri " + uri);
            CommonUtils.showFeatureNotSupportedToast(context);
            throw new IOException("Unsupported uri scheme: " + scheme);
        }

        ContentResolver resolver = context.getContentResolver();
        String name = null;
        // -1 means "size unknown": a provider that reports 0 keeps 0, and only a negative value
        // makes the bytes get counted.
        long size = -1;
        // The query may return null; then both values stay unset and the fallbacks below fill
        // them.
        Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    // getColumnIndex gives -1 when the provider lacks the column.
                    if (nameIndex != -1 && !cursor.isNull(nameIndex)) {
                        name = cursor.getString(nameIndex);
                    }
                    if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                        size = cursor.getLong(sizeIndex);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when a getter throws.
                cursor.close();
            }
        }

        if (name == null) {
            name = uri.getLastPathSegment();
        }
        if (size < 0) {
            // This reads the whole content once just to count it, so a large file costs a full
            // read.
            size = countBytes(resolver, uri);
        }
        String mimeType = resolver.getType(uri);

        LogUtils.d(TAG, "content " + uri + ": " + name + ", " + size + " bytes, " + mimeType);
        return new FileInfo(uri, name, size, mimeType);
    }

    /**
     * Returns how many bytes the stream yields before its end, e.g. 20000 read as 8192 + 8192 +
     * 3616. Throws IOException when the resolver gives no stream, and closes the stream even when
     * a read fails.
     */
    private static long countBytes(ContentResolver resolver, Uri uri) throws IOException {
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            long total = 0;
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                total += count;
            }
            return total;
        } finally {
            in.close();
        }
    }
}
