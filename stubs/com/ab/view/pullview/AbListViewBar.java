/* Part of the AndBase stand-in (the library is served by no registry): the bar that AbListViewHeader
 * and AbListViewFooter both are, a progress indicator and a hint that follows the pull. Built in code. */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class AbListViewBar extends LinearLayout {

    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_BUSY = 2;

    private final ProgressBar progressBar;
    private final TextView tipsView;
    /** The hints for STATE_NORMAL, STATE_READY and STATE_BUSY. */
    private final String[] hints;

    AbListViewBar(Context context, String... hints) {
        super(context);
        this.hints = hints;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context);
        LayoutParams barParams = new LayoutParams(size, size);
        barParams.rightMargin = size / 2;
        addView(progressBar, barParams);
        tipsView = new TextView(context);
        addView(tipsView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    void setProgressBarDrawable(Drawable drawable) {
        progressBar.setIndeterminateDrawable(drawable);
    }

    void setState(int state) {
        progressBar.setVisibility(state == STATE_BUSY ? View.VISIBLE : View.GONE);
        tipsView.setText(hints[state]);
    }
}
