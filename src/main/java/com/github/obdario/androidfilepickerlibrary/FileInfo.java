package com.github.obdario.androidfilepickerlibrary;

import android.net.Uri;

/**
 * What is known about a picked file: where it is, its display name, its size in bytes and its
 * MIME type (null when the provider does not tell).
 */
public class FileInfo {

    private final Uri uri;
    private final String name;
    private final long size;
    private final String mimeType;

    public FileInfo(Uri uri, String name, long size, String mimeType) {
        this.uri = uri;
        this.name = name;
        this.size = size;
        this.mimeType = mimeType;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }
}
