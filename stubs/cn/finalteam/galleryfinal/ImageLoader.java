/*
 * Stand-in for GalleryFinal's image-loader interface (no registry serves GalleryFinal): the
 * picker shows each thumbnail through the loader the app gives CoreConfig.Builder.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.widget.ImageView;

public interface ImageLoader {

    /** Shows the image file at path (a plain file path) in imageView, about width x height pixels. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);
}
