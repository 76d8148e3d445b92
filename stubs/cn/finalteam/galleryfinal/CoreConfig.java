/*
 * Stand-in for GalleryFinal's CoreConfig (no registry serves GalleryFinal): what the picker
 * needs from the app: a context, the thumbnail loader, the theme, the default function settings
 * and the take-photo folder (whose images the picker lists too).
 */
package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;

public class CoreConfig {

    final Context context;
    final ImageLoader imageLoader;
    final ThemeConfig themeConfig;
    final FunctionConfig functionConfig;
    final File takePhotoFolder;

    private CoreConfig(Builder builder) {
        context = builder.context.getApplicationContext();
        imageLoader = builder.imageLoader;
        themeConfig = builder.themeConfig;
        functionConfig = builder.functionConfig != null ? builder.functionConfig : new FunctionConfig.Builder().build();
        takePhotoFolder = builder.takePhotoFolder;
    }

    public static class Builder {

        private final Context context;
        private final ImageLoader imageLoader;
        private final ThemeConfig themeConfig;
        private FunctionConfig functionConfig;
        private File takePhotoFolder;

        public Builder(Context context, ImageLoader imageLoader, ThemeConfig themeConfig) {
            this.context = context;
            this.imageLoader = imageLoader;
            this.themeConfig = themeConfig;
        }

        public Builder setFunctionConfig(FunctionConfig functionConfig) {
            this.functionConfig = functionConfig;
            return this;
        }

        public Builder setTakePhotoFolder(File takePhotoFolder) {
            this.takePhotoFolder = takePhotoFolder;
            return this;
        }

        public CoreConfig build() {
            return new CoreConfig(this);
        }
    }
}
