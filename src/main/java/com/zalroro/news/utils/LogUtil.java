package com.zalroro.news.utils;

import android.util.Log;

/**
 * The app's log lines, all under one tag.
 */
public class LogUtil {

    private static final String TAG = "news";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg, Throwable tr) {
        Log.w(TAG, msg, tr);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
