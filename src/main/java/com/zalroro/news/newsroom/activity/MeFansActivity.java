/*
 * Shows the signed-in user's followers as a paged list of ten per request, with pull-down refresh
 * and pull-up paging. initView wires the list, the error and progress panels and the pull view,
 * then calls firstLoad. firstLoad, refresh and loadMore send requests through the base loadData,
 * and each reply comes back into analyzeResultEntity. That method branches on the shared
 * loadDataType to replace or extend the users list that backs the adapter. pageNum is shared by
 * all three: it is reset to 1, raised before a next-page request and lowered again when that
 * request fails.
 */
package com.zalroro.news.newsroom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.adapter.ConcernAdapter;
import com.zalroro.news.newsroom.activity.bean.IdolBean;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MeFansActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private RelativeLayout errorLayout;
    private ListView listView;
    private LinearLayout progressLayout;

    private ConcernAdapter mAdapter;
    private List<IdolBean> idolBeans;
    /**
     * Rows shown by the list. The adapter is built over this same list, so it is only cleared and
     * filled in place, and notifyDataSetChanged is enough to redraw.
     */
    private List<User> users;
    private AbPullToRefreshView mAbPullToRefreshView = null;

    private View noDataView;
    /**
     * 1-based page number of the most recent request.
     */
    private int pageNum = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_me_concern);
    }

    @Override
    protected boolean initData() {
        idolBeans = new ArrayList<>();
        users = new ArrayList<>();
        // initView hands this adapter to the list, so it relies on initData having run first.
        mAdapter = new ConcernAdapter(users,mContext);
        return super.initData();
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("我的粉丝");
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
        // The progress panel stays up until a reply hides it.
        progressLayout.setVisibility(View.VISIBLE);
        // Tapping the error panel retries from page 1 with the progress panel showing.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                firstLoad();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        noDataView = findViewById(R.id.no_data);
        initPullToRefreshView(mAbPullToRefreshView);
        // The first request is sent as soon as the views are wired.
        firstLoad();
    }

    @Override
    protected void firstLoad() {
        // Tagging the request FIRSTLOAD makes a failed reply show the error panel. Resetting
        // pageNum means a retry after paging starts from the top again.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        loadData("http://203.0.113.1/cbtt/service/IAppCustWebService","getFansCustList",
                RequestBll.getFansCustList(App.user.getId(),pageNum,10),false,null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The counter is raised before the request so it asks for the next page, e.g. 1 becomes 2.
        // A failed reply lowers it again.
        pageNum++;
        loadData("http://203.0.113.1/cbtt/service/IAppCustWebService","getFansCustList",
                RequestBll.getFansCustList(App.user.getId(),pageNum,10),false,null);
    }

    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // The pull header is closed as soon as refresh() returns, not when the reply
                // reaches analyzeResultEntity.
                MeFansActivity.this.refresh();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                MeFansActivity.this.loadMore();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.mipmap.icon_pull_loading));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is built over users, so the tapped item is cast to User and passed to the
        // edit screen with key "fans".
        User user = (User) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this,ConcernPersonEditActivity.class);
        intent.putExtra("user",user);
        intent.putExtra("key","fans");
        startActivity(intent);
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // A SUCCESS status fills or extends the list. NET_ERROR always shows the error panel, and
        // any other status shows it only on a first load.
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                    // FIRSTLOAD and REFRESH handle the reply identically. If parsing yields null,
                    // nothing changes and the progress panel stays as it was.
                    IdolBean beans = (IdolBean) AbJsonUtil.fromJson(entity.getData(),IdolBean.class);
                    if (beans != null) {
                        // The fan count is written to App.user and saved before the list is
                        // checked, so it is updated even when the reply holds no fans.
                        App.user.setFans_count(beans.getFance_count());
                        SharedPrefUtil.setUser(App.user);
                        if (beans.getCustLs() != null && beans.getCustLs().size() > 0) {
                            // Clearing first makes a refresh replace the rows instead of appending
                            // duplicates of page 1.
                            users.clear();
                            users.addAll(beans.getCustLs());
                            mAdapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            // An empty first page shows the no-data view and hides both other
                            // panels.
                            noDataView.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case REFRESH:
                    IdolBean idolBeans1 = (IdolBean) AbJsonUtil.fromJson(entity.getData(),IdolBean.class);
                    if (idolBeans1 != null) {
                        App.user.setFans_count(idolBeans1.getFance_count());
                        SharedPrefUtil.setUser(App.user);
                        if (idolBeans1.getCustLs() != null && idolBeans1.getCustLs().size() > 0) {
                            users.clear();
                            users.addAll(idolBeans1.getCustLs());
                            mAdapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);
                            progressLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        } else {
                            noDataView.setVisibility(View.VISIBLE);
                            progressLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MORE:
                    IdolBean idolBeans2 = (IdolBean) AbJsonUtil.fromJson(entity.getData(),IdolBean.class);
                    if (idolBeans2 != null) {
                        if (idolBeans2.getCustLs() != null && idolBeans2.getCustLs().size() > 0) {
                            // Later pages are appended. An empty page only shows a toast, and
                            // pageNum keeps that page's number, so the next pull asks for the page
                            // after it.
                            users.addAll(idolBeans2.getCustLs());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showLong(mContext,"已加载全部");
                        }
                    }
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
            if (loadDataType == LoadDataType.MORE) {
                // Undoing the loadMore increment keeps the counter on the last page that loaded.
                // For example, a failed request for page 3 sets it back to 2, so the next pull
                // asks for page 3 again.
                pageNum--;
            }
            // The error panel is shown for a network error of any request type, including a
            // refresh or a next page.
            progressLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            // For other failures, a REFRESH changes nothing on screen.
            switch (loadDataType) {
                case FIRSTLOAD:
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                case MORE:
                    pageNum--;
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is reported under the class name and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
}
