/* Stand-in for GalleryFinal's ThemeConfig (no registry serves GalleryFinal): the colour of the picker's title bar. */
package cn.finalteam.galleryfinal;

import android.graphics.Color;

public class ThemeConfig {

    public static final ThemeConfig ORANGE = new ThemeConfig(Color.rgb(0xFF, 0x98, 0x00));

    final int titleBarColor;

    private ThemeConfig(int titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public static class Builder {

        public ThemeConfig build() {
            return new ThemeConfig(Color.rgb(0x3F, 0x51, 0xB5));
        }
    }
}
