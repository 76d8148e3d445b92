/*
 * Shows a paged news list for category 3, with an optional tag filter and time filter. The list
 * refreshes on pull gestures and on calls from the host activity through FragmentMutualListener.
 * Every request goes through loadData, and each reply is handled in analyzeResultEntity, which
 * picks its branch from the shared loadDataType field set just before the request. pageNum, labId
 * and createTime hold the query state between calls. Each first-load or refresh reply is also
 * stored raw under the cache key "new2", which fills the list at start-up and when a first load
 * fails.
 */
package com.zalroro.news.fragment;

import android.app.Activity;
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
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.adapter.ClassifyAdapter;
import com.zalroro.news.adapter.NewsAdapter;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bean.NewsRelassifyBean;
import com.zalroro.news.bean.NewsSubclassBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.FragmentMutualListener;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainPolicyPlanningFragment  extends BaseFragment implements AdapterView.OnItemClickListener,FragmentMutualListener {

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView listView;
    private ListView classifyList;
    private RelativeLayout classifyLayout;
    private NewsAdapter mAdapter;
    private ClassifyAdapter mClassifyAdapter;
    /**
     * Backing list shared with mAdapter; it is only cleared and refilled in place, never
     * reassigned after initData, so the adapter keeps seeing the same list object.
     */
    private List<NewsBean> news;
    /**
     * Tag entries shared with mClassifyAdapter; filled only by a NEWSCLASSIFY reply.
     */
    private List<NewsRelassifyBean> newsType;
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * Page to request, starting at 1. It is reset to 1 by first load, refresh, tag pick and time
     * filter, raised by loadMore, and lowered again when a MORE load fails.
     */
    private int pageNum = 1;
    /**
     * Tag id sent with every list request; empty means no tag. It is set by a pick in the tag
     * overlay and cleared only by firstLoad.
     */
    private String labId = "";
    /**
     * Time filter sent with every list request. It is set only by filtrateNews and is not reset by
     * firstLoad, refreshes or tag picks.
     */
    private String createTime ="";
    FragmentMutualListener fragmentMutualListener;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.common_refresh_list_view, null);
    }

    @Override
    public void initData() {
        news = new ArrayList<NewsBean>();
        mAdapter = new NewsAdapter(news, mContext);
        newsType = new ArrayList<NewsRelassifyBean>();
        mClassifyAdapter = new ClassifyAdapter(mContext, newsType);
    }


    @Override
    protected void firstLoad() {
        // Clears the tag filter but keeps createTime, so a retry from the no-data view still
        // applies a time filter chosen earlier. Every list request in this class passes the same
        // arguments: 3, pageNum, 10, labId, createTime.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        labId = "";
        loadData(null, "getCategoryNews", RequestBll.getCategoryNews(3, pageNum, 10,labId,createTime), false, null);
    }


    @Override
    protected void loadMore() {
        super.loadMore();
        // The page number is raised before the request. If the load fails, the MORE branch of
        // analyzeResultEntity lowers it again, so the next pull asks for the same page instead of
        // skipping one.
        pageNum++;
        loadData(null, "getCategoryNews", RequestBll.getCategoryNews(3, pageNum, 10,labId,createTime), false, null);
    }

    @Override
    public void initView() {
        listView = (ListView) mContentView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        classifyLayout = (RelativeLayout) mContentView.findViewById(R.id.classif_Layout);
        // Tapping the overlay background only hides it; labId and the list stay as they were.
        classifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyLayout.setVisibility(View.GONE);
            }
        });
        classifyList = (ListView) mContentView.findViewById(R.id.classif_List);
        classifyList.setAdapter(mClassifyAdapter);
        classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tag pick hides the overlay, stores the tag in labId so later refreshes and
                // page loads keep it, and reloads from page 1 as a REFRESH. The list is then
                // replaced rather than appended to.
                classifyLayout.setVisibility(View.GONE);
                showProgressView();
                NewsRelassifyBean newsTypeBean = (NewsRelassifyBean)parent.getItemAtPosition(position);
                loadDataType = LoadDataType.REFRESH;
                pageNum = 1;
                labId = newsTypeBean.getTagId();
                loadData(null, "getCategoryNews", RequestBll.getCategoryNews(3, pageNum, 10,newsTypeBean.getTagId(),createTime), false, null);
            }
        });
        mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        //设置监听器
        initPullToRefreshView(mAbPullToRefreshView);

        //设置无数据提示
        noDataView = mAbPullToRefreshView.findViewById(R.id.no_data);
        // The empty-state view is looked up inside the pull view and may be null. When present,
        // tapping it shows the progress view and retries with a full firstLoad, which also clears
        // the tag filter.
        if (noDataView != null) {
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressView();
                    firstLoad();
                }
            });
        }

        //=====================================读取缓存数据========================================
        String oldData = App.getInstance().getDataCache("new2");
        // Cached items are shown at once while the network load runs. With no cache the progress
        // view is shown instead. A cache entry that parses to an empty list leaves the list empty
        // and shows no progress view.
        if (oldData != null) {
            List<NewsBean> newsBeans = AbJsonUtil.fromJson(oldData, new TypeToken<ArrayList<NewsBean>>() {
            });
            if (newsBeans != null && newsBeans.size() > 0) {
                news.clear();
                news.addAll(newsBeans);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            showProgressView();
        }

        // The network load runs whether or not cached items were shown, so the cache only covers
        // the wait for the first reply.
        firstLoad();
    }


    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        //设置监听器
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
            }
        });
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
            }
        });
        //设置进度条的样式
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        intent.putExtra("news", (NewsBean) parent.getAdapter().getItem(position));
        startActivity(intent);
    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // On success the branch follows loadDataType. FIRSTLOAD and REFRESH replace the list, MORE
        // appends to it, and NEWSCLASSIFY fills the tag overlay. On failure only MORE and
        // FIRSTLOAD take any action.
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    List<NewsBean> newsBeans = AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
                    });
                    // The raw reply is cached before the size check, so an empty result is cached
                    // too, and the next start shows an empty list.
                    App.getInstance().addDataCache("new2", resultEntity.getData());
                    // The list is cleared before the size check, so an empty reply empties the
                    // list and shows the no-data view with a toast.
                    news.clear();
                    if (newsBeans != null && newsBeans.size() > 0) {
                        news.addAll(newsBeans);
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                        ToastUtil.showShort(getActivity(), "暂无数据");
                    }
                    break;
                case MORE:
                    List<NewsBean> newsBeans1 = AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
                    });
                    // An empty page only shows a toast and leaves pageNum raised. A later pull
                    // then asks for the page after it.
                    if (newsBeans1 != null && newsBeans1.size() > 0) {
                        news.addAll(newsBeans1);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showShort(getActivity(), "已加载全部");
                    }
                    break;
                case NEWSCLASSIFY:
                    String classifData = resultEntity.getData();
                    // The reply's group key is rewritten to "policyNewsType" before parsing, so
                    // the parsed bean's policy-type list (getPolicyNewsType) picks up that group.
                    classifData = classifData.replace("3-" + "政策法规","policyNewsType");
                    NewsSubclassBean newsClassify = AbJsonUtil.fromJson(classifData,NewsSubclassBean.class);
                    newsType.clear();
                    // The overlay is shown only when the reply holds at least one tag; otherwise
                    // it is hidden and the old tags are already cleared.
                    if (newsClassify.getPolicyNewsType()!= null && newsClassify.getPolicyNewsType().size() > 0) {
                        classifyLayout.setVisibility(View.VISIBLE);
                        newsType.addAll(newsClassify.getPolicyNewsType());
                        mClassifyAdapter.notifyDataSetChanged();
                    } else {
                        classifyLayout.setVisibility(View.GONE);
                    }
            }
        }else {
            switch (loadDataType) {
                case MORE:
                    // A failed page load lowers the page number that loadMore raised, keeping it
                    // on the last page actually shown.
                    pageNum--;
                    break;
                // Only a failed first load falls back to the "new2" cache, and the error view is
                // shown only when no cache exists. A failed REFRESH or NEWSCLASSIFY leaves the
                // screen as it was.
                case FIRSTLOAD:
                    //=====================================读取缓存数据========================================
                    String oldData = App.getInstance().getDataCache("new2");
                    if (oldData != null) {
                        List<NewsBean> newsBeans = AbJsonUtil.fromJson(oldData, new TypeToken<ArrayList<NewsBean>>() {
                        });
                        if (newsBeans != null && newsBeans.size() > 0) {
                            news.clear();
                            news.addAll(newsBeans);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //以下为首次无数据的时候调用
                        showErrorResultView();
                    }
            }
        }
        // Both pull indicators are finished after every reply, success or failure, so neither
        // spinner is left running.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-time analytics are keyed by the host activity's class name. onPageStart here pairs
        // with onPageEnd in onPause.
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement FragmentMutualListener; a failed cast is rethrown as a
        // ClassCastException naming the activity.
        try {
            fragmentMutualListener = (FragmentMutualListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement fragmentMutualListener");
        }
    }

    @Override
    public void refreshNews(int position, String id) {
        // Acts only when the host targets id "3" at position 1. It reloads page 1 and keeps both
        // the current tag and time filters.
        if (id.equals("3") && position == 1) {
            showProgressView();
            loadDataType = LoadDataType.REFRESH;
            pageNum = 1;
            loadData(null, "getCategoryNews", RequestBll.getCategoryNews(3, pageNum, 10, labId,createTime), false, null);
        }
    }

    @Override
    public void filtrateNews(int position, String id, String time) {
        if (id.equals("3") && position == 2) {
            showProgressView();
            // Acts only for id "3" at position 2. The new time is stored before the request, so
            // later refreshes and page loads use it as well.
            createTime = time;
            loadDataType = LoadDataType.REFRESH;
            pageNum = 1;
            loadData(null, "getCategoryNews", RequestBll.getCategoryNews(3, pageNum, 10, labId,createTime), false, null);
        }
    }

    @Override
    public void showAndGetType(int position, String id) {
        // Acts only for id "3" at position 3. The NEWSCLASSIFY reply fills and shows the tag
        // overlay; the list itself is not reloaded here.
        if (id.equals("3") && position == 3){
            loadDataType = LoadDataType.NEWSCLASSIFY;
            loadData(null, "getTableAndTags", null, false, "获取新闻二级分类");
        }
    }
}
