/*
 * A ViewPager that can be told to stop intercepting touches, and that reports each touch it
 * handles to two optional listeners. One listener is told whether a touch is still in progress;
 * the other is told to pause or resume a gallery timer. Both listeners are set after construction
 * and may stay null.
 */
package com.zalroro.news.view.tab;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MViewPager extends ViewPager {

    private static final int FLING_MIN_DISTANCE = 50;
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * When true, onInterceptTouchEvent returns false, so child views get every touch event and the
     * pager never takes a drag away from them.
     */
    private boolean onInterceptTouchEventFlag = false;
    private OnFragmentTouchListener mOnTouchListener;

    private CustomGallery.Timerlistener mTimerlistener;//自定义的Gallery控件需要的事件

    public void setTimerlistener(CustomGallery.Timerlistener mTimerlistener) {
        this.mTimerlistener = mTimerlistener;
    }

    public void setMyOnTouchListener(OnFragmentTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    public MViewPager(Context context) {
        super(context);
    }

    public MViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isOnInterceptTouchEventFlag() {
        return onInterceptTouchEventFlag;
    }

    public void setOnInterceptTouchEventFlag(boolean onInterceptTouchEventFlag) {
        this.onInterceptTouchEventFlag = onInterceptTouchEventFlag;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (onInterceptTouchEventFlag)
            return false;
        // With the flag off, ViewPager's own drag detection decides whether to take the gesture
        // from the children.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // UP and CANCEL resume the gallery timer and report the touch over; DOWN and MOVE pause the timer
        // first. Other actions report an ongoing touch and leave the timer alone.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnTouchListener != null) {
                    // Passing false tells the listener that the touch has ended, which matches the
                    // isDown parameter.
                    mOnTouchListener.OnFragmentTouch(false);
                }
                if (mTimerlistener != null) {
                    mTimerlistener.controlTimer(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
                if (mTimerlistener != null) {
                    mTimerlistener.controlTimer(false);
                }
                // falls through
            default:
                if (mOnTouchListener != null) {
                    mOnTouchListener.OnFragmentTouch(true);
                }
                break;
        }
        // The listener calls above never change the result, so paging still depends only on
        // ViewPager's own handling.
        return super.onTouchEvent(event);
    }


}
