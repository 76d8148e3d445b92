/* Stand-in for AndBase's AbImageUtil (the library is served by no registry): decodes an image file
 * scaled down to fit a box, keeping its aspect ratio. */
package com.ab.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class AbImageUtil {

    /**
     * The picture in the file, scaled down (never up) so that it fits within width x height.
     * Null when the file is not a decodable image.
     */
    public static Bitmap getScaleBitmap(File file, int width, int height) {
        if (file == null || !file.isFile() || width <= 0 || height <= 0) {
            return null;
        }
        String path = file.getAbsolutePath();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int srcWidth = opts.outWidth;
        int srcHeight = opts.outHeight;
        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) width / srcWidth, (float) height / srcHeight));
        int dstWidth = Math.max(1, Math.round(srcWidth * scale));
        int dstHeight = Math.max(1, Math.round(srcHeight * scale));
        // Decode at the largest power-of-two reduction that still leaves the picture at least as big
        // as the target size, then scale the rest of the way exactly.
        int sample = 1;
        while (srcWidth / (sample * 2) >= dstWidth && srcHeight / (sample * 2) >= dstHeight) {
            sample *= 2;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null || (bitmap.getWidth() == dstWidth && bitmap.getHeight() == dstHeight)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
