package com.zalroro.news.utils.viewpager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zalroro.news.utils.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures for upload: decoded at most MAX_SIDE pixels on the longer side and stored as
 * JPEG at QUALITY, as bytes (multipart upload) or as Base64 text (SOAP requests).
 */
public class ImageZipUtil {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 70;

    /** Writes bitmap as a JPEG of the given quality (0-100) to the file at path; false on failure. */
    public static boolean compressBiamp(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** The picture at path, shrunk, as JPEG bytes; null when there is no such file or it cannot be decoded. */
    public static byte[] getImage(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** The picture at path, shrunk, as Base64 text of its JPEG bytes. */
    public static String bitmapToString(String path) {
        byte[] bytes = getImage(path);
        if (bytes == null) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        return Base64Util.encode(bytes);
    }
}
