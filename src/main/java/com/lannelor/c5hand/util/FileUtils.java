package com.lannelor.c5hand.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * The app's folders on the external storage, and helpers that read, write and fetch the image
 * files kept there.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Root folder of all the app's files on the external storage. */
    public static final String FileSDAllFolder = Environment.getExternalStorageDirectory()
            + File.separator + "yongFolder";
    /** Cached network images, photos taken for upload and their resized copies. */
    public static final String FileCaCheImageFolder = FileSDAllFolder + File.separator + "images";
    /** The user's avatar picture. */
    public static final String FileCaCheAvatarFolder = FileSDAllFolder + File.separator + "avatar";
    /** Cached video and voice files. */
    public static final String FileSDVideoFolder = FileSDAllFolder + File.separator + "video";
    /** Camera captures. */
    public static final String FileCaCheCameraFolder = FileSDAllFolder + File.separator + "camera";
    /** Downloaded app updates. */
    public static final String FileUpdateFolder = FileSDAllFolder + File.separator + "update";

    /** Longest side, in pixels, of a small (thumbnail) picture from getNativeImage. */
    private static final int SMALL_IMAGE_SIZE = 320;
    /** Longest side, in pixels, of a picture for display or upload. */
    private static final int APPOINT_IMAGE_SIZE = 1280;
    /** JPEG quality of the compressed copies written by saveCompressBitmapToSD2. */
    private static final int COMPRESS_QUALITY = 80;

    /**
     * Deletes the file at path; a null or empty path, a missing file or a folder is left alone.
     */
    public static void deleteFiledata(String path) {
        if (StringUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.exists() && file.isFile() && !file.delete()) {
            Log.e(TAG, "could not delete " + path);
        }
    }

    /**
     * Deletes every file below the folder, subfolders included, but keeps the folder itself and
     * its subfolders.
     */
    public static void deleteFilesInFolder(String folderPath) {
        if (StringUtils.isEmpty(folderPath)) {
            return;
        }
        File[] files = new File(folderPath).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesInFolder(file.getPath());
            } else {
                file.delete();
            }
        }
    }

    /**
     * Downloads an image into the image cache folder under the name the loaders look it up by
     * (the url without "http://", with "/" and "?" turned into "_").
     */
    public static void downImageFromUrl(String imageUrl) {
        if (StringUtils.isEmpty(imageUrl)) {
            return;
        }
        String imageName = imageUrl.replace("http://", "").replace("/", "_").replace("?", "_");
        saveUrlImageToSD(FileCaCheImageFolder + File.separator + imageName, imageUrl);
    }

    /**
     * Downloads imageUrl into the file at filePath, creating its folder. The bytes go to a
     * temporary file first, so a failed download leaves no partial file at filePath.
     */
    public static void saveUrlImageToSD(String filePath, String imageUrl) {
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(imageUrl)) {
            return;
        }
        File target = new File(filePath);
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(filePath + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "download failed: HTTP " + conn.getResponseCode() + " " + imageUrl);
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                Log.e(TAG, "could not move the download to " + filePath);
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + imageUrl, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * A small copy of the picture at path for lists and avatars: decoded with a power-of-two
     * sample so it uses little memory. Null when the file is missing or not a picture.
     */
    public static Bitmap getNativeImage(String path) {
        return decodeSampled(path, SMALL_IMAGE_SIZE);
    }

    /**
     * The picture at path scaled so its longest side is at most 1280 pixels (a smaller picture
     * keeps its size), for display and upload. Null when the file is missing or not a picture.
     */
    public static Bitmap getNativeImageForAppointSize(String path) {
        Bitmap bitmap = decodeSampled(path, APPOINT_IMAGE_SIZE);
        if (bitmap == null) {
            return null;
        }
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longest <= APPOINT_IMAGE_SIZE) {
            return bitmap;
        }
        float scale = APPOINT_IMAGE_SIZE / (float) longest;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * A photo from the storage for showing on screen, decoded with a power-of-two sample that
     * keeps its longest side near 1280 pixels. Null when the file is missing or not a picture.
     */
    public static Bitmap getSDCardImg(String path) {
        return decodeSampled(path, APPOINT_IMAGE_SIZE);
    }

    /**
     * A new unique file name for a JPEG picture.
     */
    public static String getPhotoFileUUIDName() {
        return UUID.randomUUID().toString() + ".jpg";
    }

    /**
     * Writes the bitmap to filePath as a JPEG, creating the folder.
     *
     * @throws IOException when bitmap is null or the file cannot be written
     */
    public static void saveCompressBitmapToSD2(String filePath, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save to " + filePath);
        }
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out)) {
                throw new IOException("could not compress the bitmap to " + filePath);
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Opens the system crop screen on the picture uri, with a crop frame of aspect
     * aspect:aspect and an output of outputX by outputY pixels written as JPEG to outputUri.
     * The context must be an Activity; it gets the result under request code
     * Common.IMAGE_RESULT_CODE_PHOTOZOOM. A device without a crop screen shows a short message
     * instead.
     */
    public static void startPhotoZoom(Context context, Uri uri, int aspect, int outputX,
                                      int outputY, Uri outputUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspect);
        intent.putExtra("aspectY", aspect);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            ((Activity) context).startActivityForResult(intent, Common.IMAGE_RESULT_CODE_PHOTOZOOM);
        } catch (RuntimeException e) {
            // No crop screen on the device, or the system refused the file uri.
            Log.e(TAG, "could not start the crop screen", e);
            Toast.makeText(context, "无法裁剪图片", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps its longest side at
     * least maxSize pixels (or the full picture when it is smaller).
     */
    private static Bitmap decodeSampled(String path, int maxSize) {
        if (StringUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longest = Math.max(options.outWidth, options.outHeight);
        if (longest <= 0) {
            return null;
        }
        int sample = 1;
        while (longest / (sample * 2) >= maxSize) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "out of memory decoding " + path);
            return null;
        }
    }
}
