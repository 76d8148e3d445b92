/*
 * Stand-in for Umeng's UmengUpdateAgent (update service, not rebuilt): every check answers
 * "no update" (status 1) to the listener on the main thread; nothing is ever downloaded.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** The status the callers treat as "no update". */
    private static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
    }

    public static void setDeltaUpdate(boolean deltaUpdate) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        answerNoUpdate();
    }

    public static void forceUpdate(Context context) {
        answerNoUpdate();
    }

    /** There is never an update to show. */
    public static void showUpdateDialog(Context context, UpdateResponse updateResponse) {
    }

    private static void answerNoUpdate() {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
