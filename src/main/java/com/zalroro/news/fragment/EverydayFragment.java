/*
 * Shows a paged news list for the channel passed in the fragment arguments, with pull-to-refresh,
 * load-more, a tag-picker overlay and a date filter that the host activity triggers. initData
 * builds the list and its adapters, and initView wires the views and starts the first load. Every
 * request goes through loadData with RequestBll.getNews and reads the shared fields pageNum,
 * tagId, qType, beginDate and endDate. Each caller sets loadDataType before requesting, and
 * analyzeResultEntity uses that value to decide whether the response replaces the list or is
 * appended to it.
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
import com.zalroro.news.R;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.adapter.ClassifyAdapter;
import com.zalroro.news.adapter.PolicyAdapter;
import com.zalroro.news.bean.HeadNewsBean;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bean.NewsChannel;
import com.zalroro.news.bean.NewsRelassifyBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.FragmentInteractionListener;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class EverydayFragment extends BaseFragment implements AdapterView.OnItemClickListener, FragmentInteractionListener {

    private ListView listView;
    private PolicyAdapter mAdapter;
    private List<NewsBean> news;
    private NewsBean newsBean;
    private AbPullToRefreshView mAbPullToRefreshView = null;
    private NewsChannel newsChannel;
    /**
     * One-based page index. It is reset to 1 by the first load, a tag choice and the date filter,
     * raised by loadMore, and lowered again when a MORE request fails.
     */
    private int pageNum = 1;
    /**
     * Empty means no tag filter. The tag picker sets it, and a later date filter keeps it.
     */
    private String tagId = "";
    private String beginDate = "";
    private String endDate = "";
    /**
     * Starts at "0". filtrateNews switches it to "1" along with the date range, and nothing in
     * this class sets it back.
     */
    private String qType = "0";
    private HeadNewsBean headNewsBean;
    private RelativeLayout classifyLayout;
    private ListView classifyList;
    private ClassifyAdapter mClassifyAdapter;
    private List<NewsRelassifyBean> newsType;
    /**
     * Assigned in onAttach from the host activity.
     */
    FragmentInteractionListener fragmentMutualListener;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.fragment_everyday_list_view, null);
    }


    @Override
    public void initData() {
        newsChannel = new NewsChannel();
        // Every request reads this channel's id and lab type, so the fragment relies on a
        // "channel" argument being present.
        newsChannel = (NewsChannel) getArguments().getSerializable("channel");
        news = new ArrayList<NewsBean>();
        // The news list is later cleared and refilled in place, each time followed by
        // notifyDataSetChanged on this adapter.
        mAdapter = new PolicyAdapter(news, mContext);
        newsType = new ArrayList<NewsRelassifyBean>();
        mClassifyAdapter = new ClassifyAdapter(mContext, newsType);
    }

    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        // Page size is fixed at 10 for all requests.
        loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId, qType, pageNum, 10, beginDate, endDate), false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The page is raised before the request. If a MORE request fails, analyzeResultEntity
        // lowers it again, so after a failed page 2 the value returns to 1 and the next loadMore
        // asks for page 2 again.
        pageNum++;
        loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId, qType, pageNum, 10, beginDate, endDate), false, null);
    }


    @Override
    public void initView() {
        listView = (ListView) mContentView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        initPullToRefreshView(mAbPullToRefreshView);

        // The no-data view is looked up inside the pull view. Tapping it shows the progress view
        // and repeats the first load.
        super.noDataView = mAbPullToRefreshView.findViewById(R.id.no_data);
        if (super.noDataView != null) {
            super.noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressView();
                    firstLoad();
                }
            });
        }

        classifyLayout = (RelativeLayout) mContentView.findViewById(R.id.classif_Layout);
        // Tapping the overlay background closes the tag picker without changing the filter.
        classifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyLayout.setVisibility(View.GONE);
            }
        });
        classifyList = (ListView) mContentView.findViewById(R.id.classif_List);
        classifyList.setAdapter(mClassifyAdapter);
        newsType.clear();
        // The picker is filled from the channel's tags. A channel with no tags keeps the overlay
        // hidden.
        if (newsChannel.getTags() != null && newsChannel.getTags().size() > 0) {
            newsType.addAll(newsChannel.getTags());
            mClassifyAdapter.notifyDataSetChanged();
        } else {
            classifyLayout.setVisibility(View.GONE);
        }
        classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                classifyLayout.setVisibility(View.GONE);
                showProgressView();
                NewsRelassifyBean newsTypeBean = (NewsRelassifyBean) parent.getItemAtPosition(position);
                // REFRESH makes analyzeResultEntity replace the list rather than append the new
                // page.
                loadDataType = LoadDataType.REFRESH;
                pageNum = 1;
                // Tag id "0" means no tag filter
                if ("0".equals(newsTypeBean.getTagId())) {
                    tagId = "";
                } else {
                    tagId = newsTypeBean.getTagId();
                }
                loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId, qType, pageNum, 10, beginDate, endDate), false, null);
            }
        });

        // Initial load once all views are wired.
        showProgressView();
        firstLoad();
    }


    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        // 设置监听器
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
                // The header indicator is finished right after the request starts, and
                // analyzeResultEntity finishes it again when a result is handled.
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
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        // NewsBean must be Serializable or Parcelable for this putExtra call to compile, and
        // NewDetailActivity reads it under "news".
        intent.putExtra("news", (NewsBean) adapterView.getAdapter().getItem(i));
        startActivity(intent);
    }

    @Override
    public void refresh(String tab) {
    }

    @Override
    protected void analyzeResultEntity(ResultEntity result) {
        super.analyzeResultEntity(result);
        // A success status shows the content view, and loadDataType then picks between replacing
        // and appending the list.
        if (Constants.ResponseStatus.SUCCESS.equals(result.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(result.getData(), HeadNewsBean.class);
                    // The raw response data of a first load or refresh is cached under "new2".
                    App.getInstance().addDataCache("new2", result.getData());
                    news.clear();
                    // Items appear only when the parsed bean, getNews() and a non-empty
                    // getNewsLs() are all present. Otherwise the list stays cleared and the
                    // no-data view is shown.
                    if (headNewsBean != null && headNewsBean.getNews() != null && headNewsBean.getNewsLs() != null && headNewsBean.getNewsLs().size() > 0) {
                        news.addAll(headNewsBean.getNewsLs());
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(result.getData(), HeadNewsBean.class);
                    // Appends the next page, so it does not clear the list.
                    if (headNewsBean != null && headNewsBean.getNews() != null && headNewsBean.getNewsLs() != null && headNewsBean.getNewsLs().size() > 0) {
                        news.addAll(headNewsBean.getNewsLs());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page only shows an "all loaded" toast. pageNum is not rolled
                        // back, so after an empty page 3 the next loadMore asks for page 4.
                        ToastUtil.showShort(getActivity(),"已加载全部");
                    }
                    break;
                default:
                    break;
            }

        } else {
            // On failure only a MORE request undoes its page increment. A first load or refresh
            // leaves the list as it was.
            switch (loadDataType) {
                case MORE:
                    pageNum--;
                    break;
                default:
                    break;
            }
        }
        // Both indicators are finished whatever the outcome, so neither spinner stays visible
        // after a response.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is keyed by the host activity's class name. onPause ends the page that
        // this call starts.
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
        try {
            // The host activity has to implement FragmentInteractionListener. Any failure of the
            // cast is rethrown as a ClassCastException that carries the activity's string.
            fragmentMutualListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement fragmentMutualListener");
        }
    }


    @Override
    public void filtrateNews(int type, String tab, String beginCatalogItemsTime, String endCatalogItemsTime) {
        // Only tab "3" is handled. Type 2 opens the tag overlay, type 1 applies a date range, and
        // any other combination does nothing. A null tab throws here.
        if (type == 2 && tab.equals("3")) {
            classifyLayout.setVisibility(View.VISIBLE);
        }
        if (type == 1 && tab.equals("3")) {
            showProgressView();
            loadDataType = LoadDataType.REFRESH;
            pageNum = 1;
            beginDate = beginCatalogItemsTime;
            endDate = endCatalogItemsTime;
            // With qType "1" the dates take effect. The reload starts from page 1 and keeps the
            // current tagId, so the tag filter and date filter combine.
            qType = "1";
            loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId, qType, pageNum, 10, beginDate, endDate), false, null);
        }
    }
}
