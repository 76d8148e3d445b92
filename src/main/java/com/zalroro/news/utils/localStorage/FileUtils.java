package com.zalroro.news.utils.localStorage;

import android.content.Context;

import java.io.File;

/**
 * Paths of the app's private files.
 */
public class FileUtils {

    /** The path of the file named name in the app's private files folder. */
    public static String getPrivatePath(Context context, String name) {
        return new File(context.getFilesDir(), name).getPath();
    }
}
