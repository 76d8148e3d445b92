package com.zalroro.news.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The slide of the bottom popups: in from below their own height, and out down again.
 */
public class AnimationUtils {

    /** Shorter than the 450 ms the popups wait before dismissing. */
    private static final long DURATION = 400;

    public static Animation createTranslationInAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(DURATION);
        return animation;
    }

    public static Animation createTranslationOutAnimation() {
        Animation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        animation.setDuration(DURATION);
        animation.setFillAfter(true);
        return animation;
    }
}
