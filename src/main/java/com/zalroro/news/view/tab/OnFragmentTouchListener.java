/*
 * A callback through which the pager reports whether a touch is ongoing.
 */
package com.zalroro.news.view.tab;

public interface OnFragmentTouchListener {

    boolean OnFragmentTouch(boolean isDown);
}
