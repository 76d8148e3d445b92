/*
 * Shows the current user's own posts as a pull-to-refresh list of 10-item pages, with delete, like
 * and unlike actions per post. initData builds the list and adapter, and returns false when there
 * is no user. initView shows the cached first-page JSON stored under "mine" if there is any,
 * otherwise a progress view, and then starts the first load. Before each request a loadDataType
 * tag is set. analyzeResultEntity switches on that tag to decide how the response changes
 * mineBeans, pageNum and the visible views. An OK result from the edit page reloads page one.
 */
package com.zalroro.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.MineAdapter;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.view.DeletePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心
 */
public class MineActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private MineAdapter mAdapter;
    private List<MineBean> mineBeans;
    private User user;
    private View noDataView;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * A 1-based page number. loadMore raises it before requesting, and a failed MORE response
     * lowers it back.
     */
    private int pageNum = 1;
    /**
     * Position in mineBeans of the post waiting to be deleted, or -1 when none. The delete
     * callback sets it, and a successful DELETE response uses it and resets it.
     */
    private int selectIndex = -1;
    /**
     * Request code for CollectEditActivity. onActivityResult matches against it.
     */
    private int PUBLISH_PAGE = 0x66;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mine);
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        listView = (ListView) findViewById(R.id.list_view);
        noDataView = findViewById(R.id.no_data);
        // mAdapter must already exist at this point; initData creates it.
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
        initPullToRefreshView(mAbPullToRefreshView);
        // The cache holds the raw data JSON from the last successful first-page or refresh
        // response.
        String cacheInfo = App.getInstance().getDataCache("mine");
        if (cacheInfo != null) {//如果有缓存先加载缓存显示
            List<MineBean> newsBeans = (List<MineBean>) AbJsonUtil
                    .fromJson(cacheInfo, new TypeToken<ArrayList<MineBean>>() {
                    });
            if (newsBeans != null && newsBeans.size() > 0) {
                mineBeans.clear();
                mineBeans.addAll(newsBeans);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // With no cache there is nothing to show, so the progress view stays up until the
            // first response.
            showProgressView();
        }
        // The first load runs even when cached content is shown, so fresh data replaces the cache
        // once it arrives.
        firstLoad();
    }

    @Override
    public boolean initData() {
        user = App.user;
        // Without a user this returns false, and mineBeans and mAdapter stay null.
        if (user == null) {
            return false;
        }
        mineBeans = new ArrayList<>();
        mAdapter = new MineAdapter(mineBeans, mContext, collectEditInterface);
        return super.initData();
    }

    @Override
    protected void firstLoad() {
        // Setting the tag before the request makes analyzeResultEntity treat the response as page
        // one. That means it replaces the list and rewrites the cache instead of appending.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLs",
                RequestBll.getEditorInfoLs(user.getId(), pageNum, 10, user.getId()), false, null);
    }

    @Override
    protected void loadMore() {
        // pageNum goes up before the request. If the response arrives with the tag MORE and a
        // failed status, analyzeResultEntity lowers it again. For example, page 2 becomes 3 for
        // the request; after a failure it returns to 2, so the next pull asks for page 3 again.
        super.loadMore();
        pageNum += 1;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLs",
                RequestBll.getEditorInfoLs(user.getId(), pageNum, 10, user.getId()), false, null);
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.imgRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CollectEditActivity.class);
                // The result comes back in onActivityResult, where this request code triggers a
                // reload of page one.
                startActivityForResult(intent, PUBLISH_PAGE);
            }
        });
    }

    private void initPullToRefreshView(AbPullToRefreshView mAbPullToRefreshView) {
        // A header pull calls refresh and a footer pull calls loadMore. Both are finished in
        // analyzeResultEntity.
        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
            }
        });
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
            }
        });
        //设置进度条的样式
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources()
                .getDrawable(R.mipmap.icon_pull_loading));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources()
                .getDrawable(R.mipmap.icon_pull_loading));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }



    /**
     * The adapter calls these with two varargs: the row position and its MineBean. Calls with any
     * other argument count are ignored.
     */
    CollectEditInterface collectEditInterface = new CollectEditInterface() {
        @Override
        public void remove(Object... o) {
            // The delete request is sent only after the user confirms in the popup, not when
            // remove is called.
            DeletePopupWindow deletePopupWindow = new DeletePopupWindow(mContext, new DeletePopupWindow.ClickCallback() {
                @Override
                public void delete() {
                    if (o != null && o.length > 0) {
                        if (o.length == 2) {
                            // The position is saved before the request so the DELETE success
                            // branch can remove that row without searching the list.
                            selectIndex = (Integer) o[0];
                            MineBean mineBean = (MineBean) o[1];
                            loadDataType = LoadDataType.DELETE;
                            if (mineBean != null && mineBean.getId() != null) {
                                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "delEditorByCustId",
                                        RequestBll.delEditorByCustId(App.user.getId(), mineBean.getId()),
                                        false, null);
                            }
                        }
                    }
                }
            });
            deletePopupWindow.show(MineActivity.this);
        }

        @Override
        public void praise(Object... o) {
            if (o != null && o.length > 0) {
                if (o.length == 2) {
                    MineBean mineBean = (MineBean) o[1];
                    // Like sends "0" and unlike sends "1" under different tags. The list is not
                    // changed locally; the response only shows a toast.
                    loadDataType = LoadDataType.SUPPORT;
                    loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike",
                            RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "0"), false, null);
                }
            }

        }

        @Override
        public void cancelPraise(Object... o) {
            if (o != null && o.length > 0) {
                if (o.length == 2) {
                    MineBean mineBean = (MineBean) o[1];
                    loadDataType = LoadDataType.NOSUPPORT;
                    loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike",
                            RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "1"), false, null);
                }
            }
        }
    };

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // This runs before the status branches, so any failed MORE response lowers pageNum,
        // whether it was a network error or another failure.
        if (loadDataType == LoadDataType.MORE
                && !Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            pageNum -= 1;
        }
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            showContentView();
            // The tag is whatever the most recent request set. Each response is handled according
            // to that one shared field.
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    // First load and refresh both go through firstDataView, which replaces the
                    // list and the cache.
                    List<MineBean> labelBeans = (List<MineBean>) AbJsonUtil
                            .fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {
                            });
                    firstDataView(labelBeans, resultEntity);
                    break;
                case MORE:
                    List<MineBean> newsBeans = (List<MineBean>) AbJsonUtil
                            .fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {
                            });
                    // An empty page is treated as the end of the list. The list stays as it is and
                    // a toast says everything is loaded.
                    if (newsBeans != null && newsBeans.size() > 0) {
                        mineBeans.addAll(newsBeans);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showLong(mContext, "已加载全部");
                    }
                    break;
                case DELETE:  // 删除
                    // The saved row is removed and the index reset to -1. The adapter is notified
                    // even when no index was saved.
                    if (selectIndex >= 0) {
                        mineBeans.remove(selectIndex);
                        selectIndex = -1;
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case SUPPORT:
                    ToastUtil.showLong(mContext, "点赞成功");
                    break;
                case NOSUPPORT:
                    ToastUtil.showLong(mContext, "取消赞");
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
            // A network error shows the error view for every tag, even if list content is already
            // on screen.
            showErrorResultView();
        } else {
            switch (loadDataType) {
                // If the first load fails, cached data is preferred over the error view. A failed
                // like shows the server's message. For all other tags the view does not change.
                case FIRSTLOAD:
                    //如果加载结果失败优先显示缓存
                    String cacheInfo = App.getInstance().getDataCache("mine");
                    if (cacheInfo != null) {
                        List<MineBean> newsBeans = (List<MineBean>) AbJsonUtil
                                .fromJson(cacheInfo, new TypeToken<ArrayList<MineBean>>() {
                                });
                        if (newsBeans != null && newsBeans.size() > 0) {
                            mineBeans.clear();
                            mineBeans.addAll(newsBeans);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showErrorResultView();
                    }
                    break;
                case SUPPORT:
                    showShortToast(resultEntity.getMsg());
                    break;
            }

        }
        // Both the header and footer indicators are stopped after every response, whichever one
        // started the request.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    /**
     * The list is cleared first, so a refresh replaces rows instead of appending. The cache is
     * written even for an empty result, and later cache reads skip an empty list.
     */
    private void firstDataView(List<MineBean> labelBeans, ResultEntity resultEntity) {
        //缓存列表数据
        App.getInstance().addDataCache("mine", resultEntity.getData());
        mineBeans.clear();
        if (labelBeans != null && labelBeans.size() > 0) {
            noDataView.setVisibility(View.GONE);
            mineBeans.addAll(labelBeans);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter.notifyDataSetChanged();
            noDataView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for PUBLISH_PAGE reloads. It resets to page one with the REFRESH tag,
        // so the list and cache are rebuilt from the server.
        if (Activity.RESULT_OK == resultCode) {                        //成功的结果码
            if (requestCode == PUBLISH_PAGE) {
                loadDataType = LoadDataType.REFRESH;
                pageNum = 1;
                loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLs",
                        RequestBll.getEditorInfoLs(user.getId(), pageNum, 10, user.getId()), false, null);
            }
        }
    }

    /**
     * 页面恢复
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is reported in matching pairs, here and in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    /**
     * 页面暂停
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }
}
