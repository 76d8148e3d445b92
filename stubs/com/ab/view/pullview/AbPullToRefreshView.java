/* Stand-in for AndBase's AbPullToRefreshView (the library is served by no registry): a vertical
 * LinearLayout around a list. It adds a header bar above its children (hidden above the top edge) and
 * a footer bar below them. Dragging down while the list is at its top pulls the header into view;
 * released once it is fully shown, it stays and the header listener is called. Dragging up while the
 * list is at its end does the same with the footer and the footer listener. onHeaderRefreshFinish and
 * onFooterLoadFinish hide the bars again. The pull moves the content by scrolling this view. */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private static final int PULL_NONE = 0;
    private static final int PULL_HEADER = 1;
    private static final int PULL_FOOTER = 2;

    /** The content follows the finger at 1/FRICTION of its travel. */
    private static final int FRICTION = 2;

    private final AbListViewHeader headerView;
    private final AbListViewFooter footerView;
    private final int touchSlop;

    /** The list (or scroll view) whose edges decide when a pull may start. */
    private View target;

    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterLoadListener onFooterLoadListener;
    private boolean loadMoreEnable = true;
    private boolean refreshing;
    private boolean loading;

    private float downY;
    private int pull = PULL_NONE;

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        headerView = new AbListViewHeader(context);
        int headerHeight = (int) (60 * density);
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
        headerParams.topMargin = -headerHeight;
        addView(headerView, 0, headerParams);
        footerView = new AbListViewFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        float density = getResources().getDisplayMetrics().density;
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
        for (int i = 1; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child instanceof AdapterView || child instanceof ScrollView) {
                target = child;
                break;
            }
        }
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        onHeaderRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        onFooterLoadListener = listener;
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }

    public AbListViewFooter getFooterView() {
        return footerView;
    }

    /** Turns pulling up to load more on or off; the footer is hidden while it is off. */
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Ends a header refresh: the header goes back out of sight. */
    public void onHeaderRefreshFinish() {
        refreshing = false;
        headerView.setState(AbListViewHeader.STATE_NORMAL);
        if (getScrollY() < 0) {
            scrollTo(0, 0);
        }
    }

    /** Ends a footer load: the footer goes back out of sight. */
    public void onFooterLoadFinish() {
        loading = false;
        footerView.setState(AbListViewFooter.STATE_NORMAL);
        if (getScrollY() > 0) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return pull != PULL_NONE;
    }

    /** A finger down starts afresh; a move starts a pull past the list's edge or follows the one under way. */
    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = PULL_NONE;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (pull == PULL_NONE) {
                startPull(ev.getY() - downY);
            }
            if (pull != PULL_NONE) {
                movePull(ev.getY() - downY);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                releasePull();
                break;
            default:
                track(ev);
                break;
        }
        return true;
    }

    /** A drag of dy px (down is positive) starts a pull when the list is at that edge. */
    private void startPull(float dy) {
        if (refreshing || loading) {
            return;
        }
        if (dy > touchSlop && onHeaderRefreshListener != null && !canScroll(-1)) {
            pull = PULL_HEADER;
        } else if (dy < -touchSlop && loadMoreEnable && onFooterLoadListener != null && !canScroll(1)) {
            pull = PULL_FOOTER;
        }
    }

    private void movePull(float dy) {
        int offset = (int) (dy / FRICTION);
        if (pull == PULL_HEADER) {
            offset = Math.max(offset, 0);
            headerView.setState(offset >= headerHeight()
                    ? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
            scrollTo(0, -offset);
        } else {
            offset = Math.max(-offset, 0);
            footerView.setState(offset >= footerHeight()
                    ? AbListViewFooter.STATE_READY : AbListViewFooter.STATE_NORMAL);
            scrollTo(0, offset);
        }
    }

    private void releasePull() {
        if (pull == PULL_HEADER) {
            if (-getScrollY() >= headerHeight()) {
                refreshing = true;
                headerView.setState(AbListViewHeader.STATE_REFRESHING);
                scrollTo(0, -headerHeight());
                onHeaderRefreshListener.onHeaderRefresh(this);
            } else {
                headerView.setState(AbListViewHeader.STATE_NORMAL);
                scrollTo(0, 0);
            }
        } else if (pull == PULL_FOOTER) {
            if (getScrollY() >= footerHeight()) {
                loading = true;
                footerView.setState(AbListViewFooter.STATE_LOADING);
                scrollTo(0, footerHeight());
                onFooterLoadListener.onFooterLoad(this);
            } else {
                footerView.setState(AbListViewFooter.STATE_NORMAL);
                scrollTo(0, 0);
            }
        }
        pull = PULL_NONE;
    }

    /** Whether the list can still scroll up (direction -1) or down (1); without a list it cannot. */
    private boolean canScroll(int direction) {
        if (target instanceof AbsListView) {
            return ((AbsListView) target).canScrollList(direction);
        }
        return target != null && target.canScrollVertically(direction);
    }

    /** The bars' heights are read from their layout params, which AbViewUtil may have scaled. */
    private int headerHeight() {
        return headerView.getLayoutParams().height;
    }

    private int footerHeight() {
        return footerView.getLayoutParams().height;
    }
}
