/* Stand-in for AndBase's SlidingMenu (the library is served by no registry): a menu behind an
 * activity's content. attachToActivity moves the activity's content views into the sliding "above"
 * layer; setMenu puts a layout in the "behind" layer on the left. showMenu slides the content right,
 * leaving a strip of the behind offset in view; showContent slides it back. In margin touch mode a
 * drag that starts at the left edge opens the menu, and while it is open a tap or a leftward drag on
 * the content strip closes it. The content casts the shadow drawable on its left edge, and the menu
 * is darkened by the fade degree as it closes. */
package com.ab.view.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu lies on the left (the one side this menu has). */
    public static final int LEFT = 0;

    /** Touch mode: drags start only at the screen edge (above) or on the content strip (behind). */
    public static final int TOUCHMODE_MARGIN = 0;

    /** attachToActivity mode: only the activity's content view slides (not the title bar). */
    public static final int SLIDING_CONTENT = 1;

    private static final int SLIDE_MS = 250;
    private static final int EDGE_DP = 48;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final int touchSlop;
    private final int edgeWidth;

    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int touchModeBehind = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private Drawable shadowDrawable;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;

    private float downX;
    private float downY;
    private float downTranslation;
    private boolean dragging;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        above = new FrameLayout(context);
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeWidth = (int) (EDGE_DP * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    /** The menu is always on the left: LEFT is the one mode. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setTouchModeBehind(int mode) {
        touchModeBehind = mode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** How much of the content stays in view while the menu is open. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        LayoutParams params = (LayoutParams) behind.getLayoutParams();
        params.rightMargin = behindOffset;
        behind.setLayoutParams(params);
    }

    /** 0 leaves the menu as it is while it slides; 1 darkens it fully when closed. */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /**
     * Puts this menu in place of the activity's content: the content views move into the sliding
     * layer. SLIDING_CONTENT is the one mode.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            above.addView(child, params);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Inflates the layout as the menu. */
    public void setMenu(int layoutResId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        slideTo(true);
    }

    public void showContent() {
        slideTo(false);
    }

    private int menuWidth() {
        return Math.max(getWidth() - behindOffset, 0);
    }

    private void slideTo(boolean open) {
        menuShowing = open;
        behind.setVisibility(VISIBLE);
        above.animate().cancel();
        above.animate().translationX(open ? menuWidth() : 0).setDuration(SLIDE_MS)
                .setUpdateListener(animation -> invalidate())
                .withEndAction(() -> {
                    if (!menuShowing) {
                        behind.setVisibility(INVISIBLE);
                    }
                    invalidate();
                });
    }

    private void dragTo(float translation) {
        behind.setVisibility(VISIBLE);
        above.setTranslationX(Math.max(0, Math.min(translation, menuWidth())));
        invalidate();
    }

    /** Whether a touch going down at x may start a drag (or, open, a tap that closes). */
    private boolean touchAllowed(float x) {
        if (menuShowing) {
            return touchModeBehind == TOUCHMODE_MARGIN && x >= above.getTranslationX();
        }
        return touchModeAbove == TOUCHMODE_MARGIN && x <= edgeWidth;
    }

    /** Starts tracking a touch that goes down: where, and where the content stood. */
    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        downTranslation = above.getTranslationX();
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                // While the menu is open, touches on the content strip belong to the menu.
                return menuShowing && touchAllowed(downX);
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return touchAllowed(downX);
            case MotionEvent.ACTION_MOVE:
                startDrag(ev);
                if (dragging) {
                    dragTo(downTranslation + ev.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    slideTo(above.getTranslationX() > menuWidth() / 2f);
                } else if (menuShowing) {
                    showContent();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    /** A mostly sideways move past the touch slop, opening from the edge or closing, starts a drag. */
    private void startDrag(MotionEvent ev) {
        if (dragging || !touchAllowed(downX)) {
            return;
        }
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && (menuShowing ? dx < 0 : dx > 0)) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float left = above.getTranslationX();
        int width = menuWidth();
        if (left <= 0 || width <= 0) {
            return;
        }
        // Darken the menu by the part of it still hidden, times the fade degree.
        int alpha = (int) (fadeDegree * (1 - left / width) * 255);
        if (alpha > 0) {
            canvas.save();
            canvas.clipRect(0, 0, left, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
        if (shadowDrawable != null && shadowWidth > 0) {
            shadowDrawable.setBounds((int) left - shadowWidth, 0, (int) left, getHeight());
            shadowDrawable.draw(canvas);
        }
    }
}
