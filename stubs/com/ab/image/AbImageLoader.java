/* Stand-in for AndBase's AbImageLoader (the library is served by no registry): loads pictures from URLs
 * into ImageViews, handing the download, decoding and caching on to Universal Image Loader, which the
 * App class initialises. */
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AbImageLoader {

    private static AbImageLoader instance;

    private final Context context;

    private AbImageLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The one loader of the app (kept with the application context). */
    public static synchronized AbImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new AbImageLoader(context);
        }
        return instance;
    }

    /** Shows the picture at url in imageView, sized to the view; nothing is shown while it loads. */
    public void display(ImageView imageView, String url) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }

    /**
     * Shows the picture at url in imageView, decoded to at most width x height (a size of 0 or less
     * means the screen's), on a background of the colour resource. The drawable resources stand in
     * while it loads (loadingRes), when url is empty (emptyRes) and when it fails (failRes).
     */
    public void display(ImageView imageView, String url, int width, int height,
                        int loadingRes, int emptyRes, int failRes, int bgColorRes) {
        imageView.setBackgroundResource(bgColorRes);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options,
                targetSize(width, height), null, null);
    }

    /**
     * Shows the picture at url in imageView, decoded to at most width x height; the second view,
     * laid over it, shows loadingRes while it loads, emptyRes when url is empty and failRes when it
     * fails, and is hidden once the picture is in.
     */
    public void display(ImageView imageView, final ImageView loadView, String url, int width, int height,
                        final int loadingRes, final int emptyRes, final int failRes) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options,
                targetSize(width, height), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        loadView.setImageResource(loadingRes);
                        loadView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadView.setImageResource(failRes);
                        loadView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage == null) {
                            // No url: nothing was loaded.
                            loadView.setImageResource(emptyRes);
                            loadView.setVisibility(View.VISIBLE);
                        } else {
                            loadView.setVisibility(View.GONE);
                        }
                    }
                }, null);
    }

    private ImageSize targetSize(int width, int height) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new ImageSize(width > 0 ? width : dm.widthPixels, height > 0 ? height : dm.heightPixels);
    }
}
