/*
 * Shows the signed-in user's topics in a paged list of ten per request, with pull-down refresh,
 * pull-up paging and a cached copy of the last first-page reply. initView wires the views and
 * calls firstLoad. firstLoad, loadMore, refresh and onActivityResult send requests through the
 * base loadData. analyzeResultEntity then branches on loadDataType to replace or extend specials,
 * which backs the adapter. If a first load fails with a status other than SUCCESS or NET_ERROR,
 * the list is rebuilt from the cached reply. Opening a topic starts a detail screen for a result,
 * and an OK result reloads page 1.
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
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.adapter.SpecialAdapter;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的专题
 */
public class MeTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private RelativeLayout errorLayout;
    private ListView listView;
    private LinearLayout progressLayout;

    private SpecialAdapter mAdapter;
    /**
     * Backs the adapter and is only changed in place, followed by notifyDataSetChanged.
     */
    private List<Special> specials;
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
        setContentView(R.layout.activity_me_topic_listview);
    }

    @Override
    protected boolean initData() {
        specials = new ArrayList<>();
        // initView passes this adapter to the list, so initData must have run first.
        mAdapter = new SpecialAdapter(specials,mContext);
        return super.initData();
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("我的专题");
        errorLayout = (RelativeLayout) findViewById(R.id.error_layout);
        progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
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
        firstLoad();
    }

    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        // FIRSTLOAD is the only type whose non-network failure falls back to the cached reply.
        pageNum = 1;
        loadData("http://203.0.113.1/cbtt/service/IAppEditorWebService","getTopicLs",
                RequestBll.getTopicLs(App.user.getId(),"1","",pageNum,10),false,null);
    }

    @Override
    protected void loadMore() {
        // The counter is raised and the request sent before the base loadMore is called. If the
        // reply fails, the end of analyzeResultEntity lowers the counter again.
        pageNum++;
        loadData("http://203.0.113.1/cbtt/service/IAppEditorWebService","getTopicLs",
                RequestBll.getTopicLs(App.user.getId(),"1","",pageNum,10),false,null);
        super.loadMore();
    }

    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // The header is closed right after refresh() returns. analyzeResultEntity closes
                // both indicators again when the reply arrives.
                MeTopicActivity.this.refresh();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                MeTopicActivity.this.loadMore();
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
        Intent intent = new Intent(mContext, SpecialDetailActivity.class);
        intent.putExtra("special",(Special)parent.getAdapter().getItem(position));
        // The request code 1101 is matched in onActivityResult.
        startActivityForResult(intent,1101);
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    List<Special> beans = (ArrayList) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<Special>>(){});
                    // The raw response is cached under "new4_<user id>" before it is checked, even when it
                    // holds no topics. The first-load fallback below reads this entry.
                    App.getInstance().addDataCache("new4_" + App.user.getId(), entity.getData());
                    // The list is cleared before the size check. An empty reply on a refresh
                    // therefore blanks the list and shows the no-data view.
                    specials.clear();
                    if (beans != null && beans.size() > 0) {
                        specials.addAll(beans);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    break;
                case MORE:
                    // Later pages are appended. An empty page only shows a toast.
                    List<Special> SpecialBeans = (ArrayList) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<Special>>(){});
                    if (SpecialBeans != null && SpecialBeans.size() > 0) {
                        specials.addAll(SpecialBeans);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showLong(mContext, "已加载全部");
                    }break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
            // A network error shows the error panel without trying the cache.
            progressLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }else {
            // For other failures, only a first load reacts. REFRESH and MORE leave the screen as
            // it is.
            switch (loadDataType) {
                case FIRSTLOAD:
                    // The key matches the one written on success, e.g. "new4_42" for user id 42. A
                    // non-empty cached list is shown and only the progress panel is hidden. A
                    // missing or empty cache shows the error panel.
                    String cache = App.getInstance().getDataCache("new4_" + App.user.getId());
                    if (cache != null) {
                        List<Special> files = (ArrayList) AbJsonUtil.fromJson(cache,new TypeToken<ArrayList<Special>>(){});
                        if (files != null && files.size() > 0) {
                            specials.clear();
                            specials.addAll(files);
                            mAdapter.notifyDataSetChanged();
                            progressLayout.setVisibility(View.GONE);
                        } else {
                            progressLayout.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        progressLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    }break;
            }
        }
        // This runs after every status, so a failed page request, NET_ERROR included, undoes the
        // loadMore increment. For example, a failed page 4 sets pageNum back to 3.
        if (loadDataType == LoadDataType.MORE
                && !Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            pageNum--;
        }
        // Both pull indicators are closed whichever request type the reply belongs to.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from the detail screen reloads page 1 as REFRESH, not through firstLoad.
        // The progress panel is not shown, and a failed reply does not use the cache.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1101:
                    loadDataType = LoadDataType.REFRESH;
                    pageNum=1;
                    loadData("http://203.0.113.1/cbtt/service/IAppEditorWebService","getTopicLs",
                            RequestBll.getTopicLs(App.user.getId(),"1","",pageNum,10),false,null);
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
