/*
 * Shows the people the logged-in user follows, fetched from getFollowCustList ten per page.
 * firstLoad and a RESULT_OK return from ConcernPersonEditActivity request page 1 and replace the
 * list. Pull-down calls refresh() and pull-up calls loadMore(), and analyzeResultEntity uses
 * loadDataType to decide whether a reply replaces the list, appends to it or shows an error. The
 * activity drives its own progress, error and no-data views, and tapping the error view retries
 * page 1. Every request reads App.user.getId(), so a logged-in user is required.
 */
package com.zalroro.news.newsroom.activity;

import android.app.Activity;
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
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.adapter.ConcernAdapter;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注列表界面
 */
public class MeConcernActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ConcernAdapter mAdapter;
    private List<User> users;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * Page last requested, starting at 1; loadMore raises it before sending, and a failed MORE
     * reply lowers it again.
     */
    private int pageNum = 1;

    private RelativeLayout errorLayout;  //加载数据失败
    private LinearLayout progressLayout;  //菊花
    /**
     * Shown when the first page or a refresh comes back empty.
     */
    private View noDataView;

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
        users = new ArrayList<>();
        // The adapter shares the users list, so the reply handler changes the list in place and
        // calls notifyDataSetChanged.
        mAdapter = new ConcernAdapter(users, mContext);
        return super.initData();
    }

    @Override
    protected void initView() {
        mTitleView= (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("我的关注");

        errorLayout= (RelativeLayout) findViewById(R.id.error_layout);
        progressLayout= (LinearLayout) findViewById(R.id.progress_layout);
        // The spinner is shown before the first request and hidden by analyzeResultEntity.
        progressLayout.setVisibility(View.VISIBLE);
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the error view for the spinner and requests page 1 again.
                errorLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                firstLoad();
            }
        });
        listView = (ListView) findViewById(R.id.list_view);
        listView.setOnItemClickListener(this);
        listView.setAdapter(mAdapter);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        noDataView= findViewById(R.id.no_data);

        initPullToRefreshView(mAbPullToRefreshView);
        // Sends the first-page request as soon as the views exist.
        firstLoad();
    }

    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        // Resets paging so a retry after scrolling starts again from page 1.
        pageNum = 1;
        loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getFollowCustList", RequestBll.getFollowCustList(App.user.getId(), pageNum, 10), false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // Raised before the request. For example, after page 2 this asks for page 3; if that
        // fails, analyzeResultEntity sets pageNum back to 2, so the next pull asks for page 3
        // again.
        pageNum++;
        loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getFollowCustList", RequestBll.getFollowCustList(App.user.getId(), pageNum, 10), false, null);

    }


    /**
     * 定义下拉刷新接口
     */
    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
                // The header animation ends right after the request is sent, not when its reply
                // arrives; the footer below works the same way.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }

        });
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The whole User goes to the edit screen with key "concern"; request code 102 is matched
        // in onActivityResult.
        User user = (User) parent.getAdapter().getItem(position);
        Intent intent = new Intent(this, ConcernPersonEditActivity.class);
        intent.putExtra("user",user);
        intent.putExtra("key","concern");
        startActivityForResult(intent, 102);

    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // The rollback runs before the status checks, so every failed load-more, network errors
        // included, undoes the page increment. No code in this class sets MORE or REFRESH, so
        // these branches depend on loadDataType being set outside it.
        if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            pageNum--;
        }
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                    // The first page replaces the list; an empty page shows the no-data view and
                    // leaves any rows already in users.
                    List<User> list = AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<User>>() {
                    });
                    if(list!=null && list.size()>0){
                        users.clear();
                        users.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }


                    break;
                case REFRESH:
                    // A refresh is handled the same way as the first load.
                    List<User> userList = AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<User>>() {
                    });
                    if(userList!=null && userList.size()>0){
                        users.clear();
                        users.addAll(userList);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }

                    break;
                case MORE:
                    List<User> moreList = AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<User>>() {
                    });
                    // A non-empty page is appended. An empty page only shows a toast and pageNum
                    // stays raised, so after an empty page 3 the next pull asks for page 4.
                    if(moreList!=null && moreList.size()>0){
                        users.addAll(moreList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showLong(mContext,"已加载全部");
                    }

                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
            // Network errors show the error view for every load type, refresh and load-more
            // included.
            progressLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else {
            // Other failures show the error view only for the first load; failed refreshes and
            // load-mores keep the current list.
            switch (loadDataType) {
                case FIRSTLOAD:
                    progressLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Repeats the page-1 request of firstLoad when the edit screen returns RESULT_OK for
        // request 102.
        if(resultCode== Activity.RESULT_OK && requestCode==102){
            loadDataType = LoadDataType.FIRSTLOAD;
            pageNum = 1;
            loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "getFollowCustList", RequestBll.getFollowCustList(App.user.getId(), pageNum, 10), false, null);

        }
    }

    protected void onResume() {
        super.onResume();
        // The class name is used as the page name so this onPageStart pairs with the onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);

    }
}
