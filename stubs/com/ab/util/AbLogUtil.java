/* Stand-in for AndBase's AbLogUtil (the library is served by no registry): debug logging to logcat,
 * tagged with the caller's class name or a given tag. */
package com.ab.util;

import android.content.Context;
import android.util.Log;

public class AbLogUtil {

    public static void d(Context context, String msg) {
        Log.d(context.getClass().getSimpleName(), msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
