package com.zalroro.news.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Showing and hiding the soft keyboard.
 */
public class KeyboardUtils {

    /** Delay of TimerHideKeyboard, in milliseconds. */
    private static final long HIDE_DELAY = 100;

    /** Hides the keyboard of the window view is in. */
    public static void HideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses view and shows the keyboard for it. This runs after the current message, so a
     * caller may make the view visible right after the call.
     */
    public static void ShowKeyboard(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /** Hides the keyboard of view's window after a short delay. */
    public static void TimerHideKeyboard(final View view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                HideKeyboard(view);
            }
        }, HIDE_DELAY);
    }
}
