/*
 * Stand-in for Trinea's AutoScrollViewPager (no registry serves it): a replacement support
 * ViewPager that, once started, moves to the next page every interval (a main-looper Handler with
 * postDelayed), wrapping from the last page to the first. Auto-scrolling pauses while a finger is
 * down and while the view is off the window. In slide border mode 1 (cycle), a swipe past the
 * first or last page jumps to the other end.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class AutoScrollViewPager extends ViewPager {

    /** Slide border mode: a swipe past either end goes round to the other end. */
    private static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 1500;
    private int mSlideBorderMode;
    private boolean mStarted;
    private float mDownX;
    private int mDownItem;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int next = getCurrentItem() + 1;
                if (next >= count) {
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts moving one page on every interval. */
    public void startAutoScroll() {
        mStarted = true;
        schedule();
    }

    /** Stops the automatic page moves until the next start. */
    public void stopAutoScroll() {
        mStarted = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    /** Time between two automatic page moves, in milliseconds. */
    public void setInterval(long interval) {
        mInterval = interval;
        if (mStarted) {
            schedule();
        }
    }

    public void setSlideBorderMode(int slideBorderMode) {
        mSlideBorderMode = slideBorderMode;
    }

    private void schedule() {
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, mInterval);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHandler.removeCallbacks(mScrollTask);
            mDownX = ev.getX();
            mDownItem = getCurrentItem();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mStarted) {
                schedule();
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        PagerAdapter adapter = getAdapter();
        if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE && action == MotionEvent.ACTION_UP
                && adapter != null && adapter.getCount() > 1) {
            int last = adapter.getCount() - 1;
            float moved = ev.getX() - mDownX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (mDownItem == 0 && getCurrentItem() == 0 && moved > slop) {
                setCurrentItem(last, false);
            } else if (mDownItem == last && getCurrentItem() == last && moved < -slop) {
                setCurrentItem(0, false);
            }
        }
        return handled;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            schedule();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
