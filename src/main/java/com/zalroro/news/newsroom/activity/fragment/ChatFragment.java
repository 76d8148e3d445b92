/*
 * Shows a paged list of MineBean entries loaded from a web service, and shows a cached copy of the
 * last first page while a fresh request runs. initData creates the backing list and adapter, and
 * initView binds them, restores the cache and starts firstLoad. Each request sets the shared
 * loadDataType field before calling loadData. analyzeResultEntity switches on that field to decide
 * whether to replace the list, append to it, change the user's attention count, or roll back
 * pageNum. The adapter receives chatInterface, so like and follow taps from rows go through the
 * same loadData and analyzeResultEntity path.
 */
package com.zalroro.news.newsroom.activity.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.fragment.BaseFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.ChatInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.ExpertMineDetailActivity;
import com.zalroro.news.newsroom.activity.adapter.ChatAdapter;
import com.zalroro.news.newsroom.activity.interfaces.RefreshFragmentListener;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshFragmentListener {
    private ListView listView;
    private ChatAdapter mAdapter;
    /**
     * The adapter holds this list itself, so it is always changed in place with clear and addAll,
     * followed by notifyDataSetChanged; it is never reassigned.
     */
    private List<MineBean> mineBeans;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**
     * The page number starts at 1. firstLoad and refreshTopic reset it, and loadMore increments it
     * before sending. A failed MORE load decrements it, so a failed request for page 3 sets it
     * back to 2 and the next pull asks for page 3 again.
     */
    private int pageNum = 1;
    /**
     * 无数据
     * **/
    private RelativeLayout nodataLayout;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.fragment_chat_list_view, null);
    }

    @Override
    public void initData() {
        mineBeans = new ArrayList<>();
        // chatInterface is a field initializer, so it is already set when this runs; this must run
        // before initView, which binds mAdapter to the ListView.
        mAdapter = new ChatAdapter(mineBeans, mContext, chatInterface);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        // Set before loadData so that analyzeResultEntity replaces the list rather than appending
        // to it.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        // Requests pages of 10, using an empty user id when nobody is logged in.
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
                RequestBll.getEditorInfoLsUp("", App.user == null ? "" : App.user.getId(), "", "", pageNum,
                        10), false, null);
    }

    @Override
    protected void loadMore() {
        // Incremented before the request so that it asks for the next page; analyzeResultEntity
        // undoes this on failure.
        pageNum++;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
                RequestBll.getEditorInfoLsUp("", App.user == null ? "" : App.user.getId(), "", "", pageNum,
                        10), false, null);
        // This override never assigns loadDataType itself; the MORE branches in
        // analyzeResultEntity apply only if the field holds MORE when this response is analyzed.
        super.loadMore();
    }

    @Override
    public void initView() {
        listView = (ListView) mContentView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        initPullToRefreshView(mAbPullToRefreshView);
        nodataLayout = (RelativeLayout) mContentView.findViewById(R.id.nodata_layout);
        // "new8" holds the raw JSON of the last successful FIRSTLOAD or REFRESH response, so rows
        // appear before the network replies. With no cache, the progress view is shown instead.
        String cache = App.getInstance().getDataCache("new8");
        if (cache != null) {
            List<MineBean> mineBeanList = (List<MineBean>) AbJsonUtil.fromJson(cache, new TypeToken<ArrayList<MineBean>>() {
            });
            // A cache that parses to null or to an empty list leaves the list empty, and no
            // progress view is shown either.
            if (mineBeanList != null && mineBeanList.size() > 0) {
                mineBeans.clear();
                mineBeans.addAll(mineBeanList);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showProgressView();
        }
        // The network load always runs, even when the cache has already filled the list.
        firstLoad();
    }

    /**
     * 上下拉刷新控件
     *
     * @param  abPullToRefreshView
     */
    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        // 设置监听器
        abPullToRefreshView
                .setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(AbPullToRefreshView view) {
                        refresh();
                        // The header is finished as soon as refresh() returns, not when the
                        // response is analyzed.
                        mAbPullToRefreshView.onHeaderRefreshFinish();
                    }
                });
        abPullToRefreshView
                .setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
                    @Override
                    public void onFooterLoad(AbPullToRefreshView view) {
                        loadMore();
                        // As with the header, the footer spinner closes right after loadMore()
                        // returns.
                        mAbPullToRefreshView.onFooterLoadFinish();
                    }
                });
        // 设置进度条的样式
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                getResources().getDrawable(R.mipmap.icon_pull_loading));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the item through the adapter. Only entries whose senior_flag is "1" open the
        // detail screen, and taps on other rows do nothing.
        MineBean mineBean = (MineBean) parent.getAdapter().getItem(position);
        if ("1".equals(mineBean.getSenior_flag())) {
            Intent intent = new Intent(mContext, ExpertMineDetailActivity.class);
            // The whole MineBean is passed as an Intent extra, so it has to stay Serializable or
            // Parcelable.
            intent.putExtra("mineBean", mineBean);
            startActivity(intent);
        }
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // There are three outcomes: success, network error, and any other status.
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    List<MineBean> mineBeanList = (List<MineBean>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<MineBean>>() {
                    });
                    // The raw data is cached before the empty check, so an empty first page also
                    // replaces the cache.
                    App.getInstance().addDataCache("new8", entity.getData());

                    // The list is cleared even when the new result is empty, so a refresh that
                    // returns nothing empties the list and shows nodataLayout.
                    mineBeans.clear();
                    if (mineBeanList != null && mineBeanList.size() > 0) {
                        mineBeans.addAll(mineBeanList);
                        mAdapter.notifyDataSetChanged();
                        nodataLayout.setVisibility(View.GONE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        nodataLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                // Appends the next page. An empty result only shows a toast and does not roll
                // pageNum back, so if page 4 comes back empty, the next pull asks for page 5.
                case MORE:
                    List<MineBean> mineBeanMoreList = (List<MineBean>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<MineBean>>() {
                    });
                    if (mineBeanMoreList != null && mineBeanMoreList.size() > 0) {
                        mineBeans.addAll(mineBeanMoreList);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(getActivity(), "已加载全部");
                    }
                    break;
                // The follow count is adjusted locally by one and saved, without reloading the
                // user. App.user must be non-null here, as in the follow calls that started this.
                case CONCERN:
                    App.user.setAttention_count(App.user.getAttention_count() + 1);
                    SharedPrefUtil.setUser(App.user);
                    break;
                case NOCONCERN:
                    App.user.setAttention_count(App.user.getAttention_count() - 1);
                    SharedPrefUtil.setUser(App.user);
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
            // Only MORE loads roll the page back; FIRSTLOAD and REFRESH already reset it to 1.
            if (loadDataType == LoadDataType.MORE) {
                pageNum--;
            }
            showErrorResultView();
        } else {
            // MORE rolls the page back, and FIRSTLOAD falls back to the cached list or an error
            // view. Any other type, REFRESH included, leaves the list as it is.
            switch (loadDataType) {
                case MORE:
                    pageNum--;
                    break;
                case FIRSTLOAD:
                    String cache = App.getInstance().getDataCache("new8");
                    if (cache != null) {
                        List<MineBean> mineBeanList = (List<MineBean>) AbJsonUtil.fromJson(cache, new TypeToken<ArrayList<MineBean>>() {
                        });
                        if (mineBeanList != null && mineBeanList.size() > 0) {
                            mineBeans.clear();
                            mineBeans.addAll(mineBeanList);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        showErrorResultView();
                    }
                    break;
            }
        }
    }

    @Override
    public void refreshTopic() {
        // The RefreshFragmentListener entry point. It matches firstLoad but marks the load as
        // REFRESH and does not call super.firstLoad.
        loadDataType = LoadDataType.REFRESH;
        pageNum = 1;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getEditorInfoLsUp",
                RequestBll.getEditorInfoLsUp("", App.user == null ? "" : App.user.getId(), "", "", pageNum,
                        10), false, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so the page is timed under the host activity's class
        // name.
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }


    /**
     * Row actions from ChatAdapter. Each one acts only when exactly two params arrive, with the
     * MineBean at index 1, and assumes App.user is set. Each one overwrites the shared
     * loadDataType, so the last request started decides how the next analyzed response is handled.
     */
    ChatInterface chatInterface = new ChatInterface() {
        //点赞
        @Override
        public void praise(Object... params) {
            if (params != null && params.length > 0) {
                if (params.length == 2) {
                    MineBean mineBean = (MineBean) params[1];
                    loadDataType = LoadDataType.SUPPORT;
                    // The final argument is "0" for a like and "1" for cancelling it. followCust
                    // below uses the opposite order: "1" to follow and "0" to unfollow.
                    loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike"
                            , RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "0")
                            , false, null);
                }
            }
        }

        //取消点赞
        @Override
        public void cancelPraise(Object... params) {
            if (params != null && params.length > 0) {
                if (params.length == 2) {
                    MineBean mineBean = (MineBean) params[1];
                    loadDataType = LoadDataType.NOSUPPORT;
                    loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike"
                    , RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "1")
                    , false, null);
                }
            }
        }

        //关注
        @Override
        public void concern(Object... params) {
            if (params != null && params.length > 0) {
                if (params.length == 2) {
                    MineBean mineBean = (MineBean) params[1];
                    loadDataType = LoadDataType.CONCERN;
                    loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "followCust"
                    , RequestBll.followCust("1", App.user.getId(), mineBean.getCust_id())
                    , false, null);
                }
            }
        }

        //取消关注
        @Override
        public void cancelConcern(Object... params) {
            if (params != null && params.length > 0) {
                if (params.length == 2) {
                    MineBean mineBean = (MineBean) params[1];
                    loadDataType = LoadDataType.NOCONCERN;
                    loadData("http://203.0.113.10/cbtt/service/IAppCustWebService", "followCust"
                    , RequestBll.followCust("0", App.user.getId(), mineBean.getCust_id())
                    , false, null);
                }
            }
        }
    };

}
