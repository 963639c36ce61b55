package com.lannelor.c5hand.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * Reads how a photo was turned when it was taken, and turns a bitmap upright.
 */
public class ReadPhotoRotateAngle {

    /**
     * The clockwise angle (0, 90, 180 or 270) the photo's EXIF orientation asks for; 0 when the
     * file has no orientation or cannot be read.
     */
    public static int getBitmapDegree(String path) {
        int degree = 0;
        if (path == null) {
            return degree;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    degree = 0;
                    break;
            }
        } catch (IOException e) {
            Log.e("ReadPhotoRotateAngle", "could not read the orientation of " + path);
        }
        return degree;
    }

    /**
     * A copy of bm turned clockwise by degree; the original is recycled when a new bitmap was
     * made. A null bitmap is given back as it is.
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        if (bm == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap returnBm;
        try {
            returnBm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e("ReadPhotoRotateAngle", "out of memory rotating a bitmap");
            return bm;
        }
        if (returnBm != bm) {
            bm.recycle();
        }
        return returnBm;
    }
}
