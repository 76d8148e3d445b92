/* Stand-in for AndBase's pull-to-refresh footer view (the library is served by no registry): the bar
 * that AbPullToRefreshView keeps below its list. */
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class AbListViewFooter extends AbListViewBar {

    static final int STATE_LOADING = STATE_BUSY;

    AbListViewFooter(Context context) {
        super(context, "上拉加载更多", "松开加载更多", "正在加载...");
    }

    public void setFooterProgressBarDrawable(Drawable drawable) {
        setProgressBarDrawable(drawable);
    }
}
