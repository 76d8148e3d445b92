/*
 * Stand-in for GalleryFinal's entry class (no registry serves GalleryFinal): opens this
 * replacement's picker (PhotoSelectActivity) for one image or several and hands the result to
 * the caller's callback, with the caller's request code, on the main thread.
 */
package cn.finalteam.galleryfinal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

public class GalleryFinal {

    private static CoreConfig sCoreConfig;
    private static FunctionConfig sFunctionConfig;
    private static boolean sSingle;
    private static int sRequestCode;
    private static OnHanlderResultCallback sCallback;

    public static void init(CoreConfig coreConfig) {
        sCoreConfig = coreConfig;
    }

    /** Picks one image. */
    public static void openGallerySingle(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config.withMaxSize(1), true, callback);
    }

    /** Picks up to the config's maximum count of images. */
    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(requestCode, config, false, callback);
    }

    /** Picks up to maxSize images, with the app's default settings. */
    public static void openGalleryMuti(int requestCode, int maxSize, OnHanlderResultCallback callback) {
        open(requestCode, sCoreConfig == null ? null : sCoreConfig.functionConfig.withMaxSize(maxSize), false, callback);
    }

    private static synchronized void open(int requestCode, FunctionConfig config, boolean single,
                                          OnHanlderResultCallback callback) {
        sRequestCode = requestCode;
        sCallback = callback;
        if (sCoreConfig == null) {
            deliver(null, "GalleryFinal未初始化");
            return;
        }
        sFunctionConfig = config;
        sSingle = single;
        Intent intent = new Intent(sCoreConfig.context, PhotoSelectActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sCoreConfig.context.startActivity(intent);
    }

    static CoreConfig getCoreConfig() {
        return sCoreConfig;
    }

    static synchronized FunctionConfig getFunctionConfig() {
        return sFunctionConfig;
    }

    static synchronized boolean isSingle() {
        return sSingle;
    }

    /** Gives the picked photos, or the error when there are none, to the waiting callback. */
    static synchronized void deliver(final List<PhotoInfo> photos, final String errorMsg) {
        final OnHanlderResultCallback callback = sCallback;
        final int requestCode = sRequestCode;
        sCallback = null;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (photos != null && !photos.isEmpty()) {
                    callback.onHanlderSuccess(requestCode, photos);
                } else {
                    callback.onHanlderFailure(requestCode, errorMsg);
                }
            }
        });
    }

    public interface OnHanlderResultCallback {

        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }
}
