/*
 * A button that, after start(), disables itself and counts down 60 seconds on its label. A
 * main-thread Handler runs one tick per second. When the count ends, the button restores the label
 * it had when built and enables itself again.
 */
package com.zalroro.news.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取验证码按钮：start()后不可点击并倒计时，结束后恢复原文字并重新可点。
 */
public class TimeButton extends Button {

    /** 倒计时秒数 */
    private static final int TOTAL_SECONDS = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());

    /** 布局中设置的原文字 */
    private final CharSequence normalText;

    private int seconds;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds > 0) {
                setText(seconds + "秒后重新获取");
                handler.postDelayed(this, 1000);
            } else {
                setText(normalText);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout's text is captured once at construction, so the countdown's setText calls
        // cannot change what is restored.
        normalText = getText();
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Drops any pending tick, so calling start again restarts the count instead of running two
        // countdowns that each subtract a second.
        handler.removeCallbacks(tick);
        seconds = TOTAL_SECONDS;
        setEnabled(false);
        setText(seconds + "秒后重新获取");
        handler.postDelayed(tick, 1000);
    }
}
