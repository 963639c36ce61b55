package com.lannelor.c5hand.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the new app version) into the update folder.
 */
public class HttpDownloader {
    private static final String UPDATE_FILE_NAME = "update.apk";

    /**
     * Downloads url into FileUtils.FileUpdateFolder as update.apk (replacing an earlier one) and
     * shows the progress in kilobytes on the dialog when one is given. Runs on the caller's
     * thread, so call it off the main thread. Returns the file, or null when the external storage
     * is not mounted.
     *
     * @throws IOException on a network failure, an HTTP status other than 200 or a write error;
     *                     no partial file is left behind
     */
    public static File getFileFromServer(String url, ProgressDialog pd) throws IOException {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File folder = new File(FileUtils.FileUpdateFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, UPDATE_FILE_NAME);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        boolean done = false;
        try {
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP status " + status);
            }
            long length = conn.getContentLength();
            if (pd != null && length > 0) {
                pd.setMax((int) (length / 1024));
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[4096];
                long total = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    total += n;
                    if (pd != null) {
                        pd.setProgress((int) (total / 1024));
                    }
                }
                out.flush();
            } finally {
                out.close();
                in.close();
            }
            done = true;
            return file;
        } finally {
            conn.disconnect();
            if (!done && file.exists()) {
                file.delete();
            }
        }
    }
}
