/* Stand-in for AndBase's AbFileUtil (the library is served by no registry): the folder on external
 * storage where the app keeps downloaded and taken pictures. */
package com.ab.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AbFileUtil {

    /**
     * The app's "image" folder on external storage, created if absent; null when no external storage
     * is mounted or the folder cannot be had.
     */
    public static String getImageDownloadDir(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = context.getExternalFilesDir("image");
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        return dir.getAbsolutePath();
    }
}
