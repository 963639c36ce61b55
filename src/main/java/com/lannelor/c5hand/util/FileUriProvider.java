package com.lannelor.c5hand.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Hands the files under FileUtils.FileSDAllFolder to other apps (the camera that writes a photo,
 * the installer that reads an update) as content:// uris, since a file:// uri may not leave the
 * app on Android 7 and later. Only files inside that folder are opened.
 */
public class FileUriProvider extends ContentProvider {
    public static final String AUTHORITY = "com.lannelor.c5hand.files";

    /** The content:// uri for a file inside FileUtils.FileSDAllFolder. */
    public static Uri uriFor(File file) {
        String root = new File(FileUtils.FileSDAllFolder).getAbsolutePath();
        return Uri.parse("content://" + AUTHORITY + "/"
                + Uri.encode(file.getAbsolutePath().substring(root.length() + 1), "/"));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File root = new File(FileUtils.FileSDAllFolder).getCanonicalFile();
            File file = new File(root, uri.getPath()).getCanonicalFile();
            if (!file.getPath().startsWith(root.getPath() + File.separator)) {
                throw new FileNotFoundException(uri + " is outside " + root);
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (IOException e) {
            throw new FileNotFoundException(e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : "image/jpeg";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
