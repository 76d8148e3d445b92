/*
 * A Gallery built only from layout attributes. It declares a callback through which its
 * auto-scroll timer is paused or resumed.
 */
package com.zalroro.news.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 自定义Gallery；其计时监听由MViewPager在触摸时暂停/恢复。
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 自动轮播计时控制：true恢复计时，false暂停。
     */
    public interface Timerlistener {
        void controlTimer(boolean start);
    }
}
