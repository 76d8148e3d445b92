/*
 * Demo screen that wires an AbPullToRefreshView and answers each pull with a toast.
 * initPullToRefreshView attaches anonymous listeners first, then registers the activity itself as
 * header and footer listener, and sets the spinner drawables.
 */
package com.zalroro.news.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.ab.activity.AbActivity;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.zalroro.news.R;
import com.zalroro.news.utils.ToastUtil;

/**
 * 测试用
 */

public class TestActivity extends AbActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private AbPullToRefreshView mAbPullToRefreshView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);

        mAbPullToRefreshView = (AbPullToRefreshView)findViewById(R.id.mAbPullToRefreshView);
        AbViewUtil.scaleContentView((RelativeLayout)findViewById(R.id.mRoot));

        //初始化PullToRefreshView
        initPullToRefreshView(mAbPullToRefreshView);
    }

    /**
     * The anonymous listeners only show a toast and never finish the spinner. They are set before
     * the activity's own listeners, whose callbacks also end the header or footer animation.
     */
    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView){
        //设置监听事件
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                ToastUtil.showShort(TestActivity.this,"!!!!!!!!!!!!!!!!!!!!!!");
            }
        });
        //设置上拉刷新监听事件
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                ToastUtil.showShort(TestActivity.this,"####################");
            }
        });
        //设置监听事件
        mAbPullToRefreshView.setOnHeaderRefreshListener(this);
        //设置上拉刷新监听事件
        mAbPullToRefreshView.setOnFooterLoadListener(this);
        //设置进度条的样式
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }

    /**
     * Unlike the anonymous footer listener, this one also ends the footer load on the passed view
     * after the toast.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        ToastUtil.showShort(TestActivity.this,"####################");
        view.onFooterLoadFinish();
    }

    /**
     * Same as onFooterLoad but for the header: shows a toast and then ends the header refresh on
     * the passed view.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        ToastUtil.showShort(TestActivity.this,"!!!!!!!!!!!!!!!!!!!!!!");
        view.onHeaderRefreshFinish();
    }
}
