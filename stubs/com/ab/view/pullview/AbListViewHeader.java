/* Stand-in for AndBase's pull-to-refresh header view (the library is served by no registry): the bar
 * that AbPullToRefreshView keeps above its list. */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewHeader extends AbListViewBar {

    static final int STATE_REFRESHING = STATE_BUSY;

    AbListViewHeader(Context context) {
        super(context, "下拉刷新", "松开刷新", "正在刷新...");
    }

    public void setHeaderProgressBarDrawable(Drawable drawable) {
        setProgressBarDrawable(drawable);
    }
}
