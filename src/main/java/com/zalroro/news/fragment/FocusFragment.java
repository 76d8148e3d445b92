/*
 * Shows one news channel as a paged list under an auto-scrolling banner, with a tag overlay and a
 * date filter that narrow the query. initView paints the channel's cached response first, then
 * firstLoad requests page 1. Pull-up, tag picks and filtrateNews each set loadDataType and pageNum
 * before calling loadData with the same getNews query. analyzeResultEntity reads loadDataType to
 * decide whether to replace the list, append to it or fall back to the cache. tagId, qType,
 * beginDate and endDate persist across calls, so a later load keeps the last filter.
 */
package com.zalroro.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.zalroro.news.R;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.activity.SearchActivity;
import com.zalroro.news.adapter.ClassifyAdapter;
import com.zalroro.news.adapter.FocusAdapter;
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
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FocusFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener,FragmentInteractionListener {
  private
    AbPullToRefreshView mAbPullToRefreshView = null;
    private ListView listView;
    private FocusAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter is never replaced.
     */
    private List<NewsBean> news;
    private NewsChannel newsChannel;
    private ClassifyAdapter mClassifyAdapter;
    /**
     * Filled from the channel's tags in initView and shared with mClassifyAdapter.
     */
    private List<NewsRelassifyBean> newsType;//标签分类
    /**
     * Last parsed response; it supplies both the list items and the banner entries read by
     * setHeaderData.
     */
    private HeadNewsBean headNewsBean;
    private View headerView;
    private AutoScrollViewPager viewPager;
    private RelativeLayout classifyLayout;
    private ListView classifyList;
    /**
     * Host activity, cast in onAttach.
     */
    FragmentInteractionListener fragmentMutualListener;
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * One-based page sent to getNews with a page size of 10. loadMore increments it, and
     * analyzeResultEntity steps it back when a load-more fails.
     */
    private int pageNum = 1;
    /**
     * 标签分类id
     */
    private String tagId = "";
    /**
     * 开始时间
     */
    private String beginDate = "";
    /**
     * 结束时间
     */
    private String endDate = "";
    /**
     * 查询类型 0-普通查询  1-按时间筛选查询
     */
    private String qType = "0";
    boolean isScrolled = false;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.common_refresh_list_view, null);
    }

    @Override
    public void initData() {
        newsChannel = new NewsChannel();
        // Requires an arguments bundle holding a serializable "channel"; the NewsChannel created
        // on the line above is replaced here.
        newsChannel = (NewsChannel) getArguments().getSerializable("channel");
        news = new ArrayList<NewsBean>();
        mAdapter = new FocusAdapter(news, mContext);
        newsType = new ArrayList<NewsRelassifyBean>();
        mClassifyAdapter = new ClassifyAdapter(mContext, newsType);
    }

    @Override
    public void initView() {
        listView = (ListView) mContentView.findViewById(R.id.list_view);
        initHeaderView();
        // Adds the header at most once, and before setAdapter, which ListView requires on older
        // platform versions.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(headerView);
        }
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        classifyLayout = (RelativeLayout) mContentView.findViewById(R.id.classif_Layout);
        classifyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classifyLayout.setVisibility(View.GONE);
            }
        });
        classifyList = (ListView) mContentView.findViewById(R.id.classif_List);
        classifyList.setAdapter(mClassifyAdapter);

        newsType.clear();
        // Only a channel with tags fills the tag overlay. Otherwise the overlay is hidden here,
        // although filtrateNews can still show it.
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
                // A tag pick restarts from page 1 as a REFRESH, so the response replaces the list
                // instead of being appended.
                loadDataType = LoadDataType.REFRESH;
                pageNum = 1;
                // Tag id "0" is treated as all tags and sent as an empty tagId. qType and the date
                // range are kept from any earlier filter.
                if ("0".equals(newsTypeBean.getTagId())) {
                    tagId = "";
                } else {
                    tagId = newsTypeBean.getTagId();
                }
                loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId,
                        qType, pageNum, 10, beginDate, endDate), false, null);
            }
        });

        mAbPullToRefreshView = (AbPullToRefreshView) mContentView
                .findViewById(R.id.mAbPullToRefreshView);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));

        initPullToRefreshView(mAbPullToRefreshView);
        // noDataView is looked up inside the pull view; tapping it retries the first load.
        noDataView = mAbPullToRefreshView.findViewById(R.id.no_data);
        if (noDataView != null) {
            noDataView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProgressView();
                    firstLoad();
                }
            });
        }
        // A cached response for this channel is shown at once. The progress view appears only when
        // nothing is cached, and firstLoad runs in both cases to fetch fresh data.
        String json = App.getInstance().getDataCache("new_top_" + newsChannel.getId());
        if (json != null) {
            headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(json, HeadNewsBean.class);
            if (headNewsBean != null && headNewsBean.getNewsLs() != null && headNewsBean.getNewsLs().size() > 0) {
                news.clear();
                news.addAll(headNewsBean.getNewsLs());
                mAdapter.notifyDataSetChanged();
            }
            setHeaderData();
        } else {
            showProgressView();
        }
        firstLoad();
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_fragment_top, null);
        AbViewUtil.scaleContentView((LinearLayout) headerView.findViewById(R.id.mRoot));
        viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.viewpager);
        // Auto-scroll starts before any adapter exists; onResume and onPause start and stop it
        // again with the fragment's lifecycle.
        viewPager.startAutoScroll();
        // Waits 3000 ms between automatic page turns.
        viewPager.setInterval(3000);
        viewPager.setSlideBorderMode(1);
        viewPager.setOnPageChangeListener(new MPageChangeListener());
        headerView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchActivity.class));
            }
        });
    }

    private void setHeaderData() {
        List<View> views = new ArrayList<View>();
        // Without banner data, four placeholder pages are built with only their counters filled
        // and no click handler.
        int count = 4;
        if (headNewsBean != null && headNewsBean.getHeadBannerInfoLs() != null) {
            count = headNewsBean.getHeadBannerInfoLs().size();
        }
        for (int i = 0; i < count; i++) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_top_viewpage, null);
            AbViewUtil.scaleContentView((RelativeLayout) view.findViewById(R.id.mRoot));
            TextView tvNum = (TextView) view.findViewById(R.id.tvNum);
            TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
            TextView tvNums = (TextView) view.findViewById(R.id.tvNums);
            ImageView image = (ImageView) view.findViewById(R.id.image);
            ImageView imageLoad = (ImageView) view.findViewById(R.id.imageLoad);
            // Counter text: for example, the third of five banners shows 3 in tvNum and 5 in
            // tvNums.
            tvNum.setText((i + 1) + "");
            tvNums.setText(count + "");
            if (headNewsBean != null && headNewsBean.getHeadBannerInfoLs() != null) {
                final NewsBean newsBean = headNewsBean.getHeadBannerInfoLs().get(i);
                tvDes.setText(newsBean.getTitle());
                ImageLoadUtil.loadImageDefault(image, imageLoad, newsBean.getBannerUrl());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBannerClick(newsBean);
                    }
                });
            }
            views.add(view);
        }
        // The page list repeats the same View objects so the banner seems endless. The loop runs
        // size*120 times and adds size views each time, so 5 banners give 600 iterations and 3000
        // entries.
        List<View> views1 = new ArrayList<View>();
        for (int i = 0; i < views.size() * 120; i++) {
            views1.addAll(views);
        }
        viewPager.setAdapter(new MPageAdapter(views1));
        // Starting at size*20 lands on a multiple of size, so the first banner shows with room to
        // swipe backwards; for 5 banners this is item 100.
        viewPager.setCurrentItem(views.size() * 20, true);
    }

    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // The finish callback is signalled as soon as refresh() returns, not when the
                // response arrives.
                refresh();
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });

        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // loadMore bumps pageNum and sends the request, and the footer is released right
                // away.
                loadMore();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });

        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }

    @Override
    protected void firstLoad() {
        // Resets to page 1 as FIRSTLOAD so that the response replaces the list, rewrites the cache
        // and rebuilds the banner; tagId, qType and the dates are kept.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId,
                qType, pageNum, 10, beginDate, endDate), false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        pageNum++;
        loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId,
                qType, pageNum, 10, beginDate, endDate), false, null);
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        showContentView();
        // A failed load-more undoes the increment made in loadMore, so the next pull-up asks for
        // the same page again.
        if (!Constants.ResponseStatus.SUCCESS.equals(entity.getStatus()) && loadDataType == LoadDataType.MORE) {
            pageNum--;
        }
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {// 成功
            // REFRESH and FIRSTLOAD both replace the list and cache the raw response, but only
            // FIRSTLOAD rebuilds the banner, and only when the list is non-empty. MORE appends and
            // leaves the cache untouched.
            switch (loadDataType) {
                case REFRESH:
                    headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(entity.getData(), HeadNewsBean.class);
                    // The raw response is cached per channel under "new_top" and reused on the
                    // next start and after non-network errors.
                    App.getInstance().addDataCache("new_top_" + newsChannel.getId(), entity.getData());
                    news.clear();
                    if (headNewsBean != null && headNewsBean.getNewsLs() != null && headNewsBean.getNewsLs().size() > 0) {
                        news.addAll(headNewsBean.getNewsLs());
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                    } else {
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(entity.getData(), HeadNewsBean.class);
                    if (headNewsBean != null && headNewsBean.getNewsLs() != null && headNewsBean.getNewsLs().size() > 0) {
                        news.addAll(headNewsBean.getNewsLs());
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                    } else {
                        // An empty or unparsable page leaves the list as it is and only shows a
                        // toast.
                        ToastUtil.showShort(getActivity(), "已加载全部");
                    }
                    break;
                case FIRSTLOAD:
                    headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(entity.getData(), HeadNewsBean.class);
                    App.getInstance().addDataCache("new_top_" + newsChannel.getId(), entity.getData());
                    news.clear();
                    if (headNewsBean != null && headNewsBean.getNewsLs() != null && headNewsBean.getNewsLs().size() > 0) {
                        news.addAll(headNewsBean.getNewsLs());
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        setHeaderData();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {// 网络链接错误
            // A network error shows the error view for every load type without reading the cache.
            showErrorResultView();
        } else {// 其他错误
            // For other errors, only a first load falls back to the cache. Refresh errors change
            // nothing, and a failed load-more only steps pageNum back.
            switch (loadDataType) {
                case FIRSTLOAD:
                    String json = App.getInstance().getDataCache("new_top_" + newsChannel.getId());
                    if (json != null) {
                        headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(json, HeadNewsBean.class);
                        if (headNewsBean != null && headNewsBean.getNewsLs() != null && headNewsBean.getNewsLs().size() > 0) {
                            news.clear();
                            news.addAll(headNewsBean.getNewsLs());
                            mAdapter.notifyDataSetChanged();
                        }
                        // Runs even when the cached list is empty, so the banner is rebuilt from
                        // whatever cached banner entries parsed, or from four placeholders if the
                        // cache did not parse.
                        setHeaderData();
                    } else {
                        showErrorResultView();
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter wraps mAdapter together with the header, so position counts the
        // header row. The header's item is null, and the check below skips it.
        NewsBean newsBean = (NewsBean) parent.getAdapter().getItem(position);
        if (newsBean == null) {
            return;
        }
        onBannerClick(newsBean);
    }

    /**
     * Opens the detail screen with the NewsBean as the "news" extra; both banner pages and list
     * rows use it.
     */
    private void onBannerClick(final NewsBean newsBean) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        intent.putExtra("news", newsBean);
        startActivity(intent);
    }

    class MPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Pager adapter over a fixed list of pages that may hold the same View many times.
     */
    class MPageAdapter extends PagerAdapter {

        private List<View> views = null;

        public MPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the View itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // One View appears at many positions, so addView throws when that View already has a
            // parent. The exception is swallowed and the attached View is returned.
            try {
                ((ViewPager) container).addView(views.get(position));
            } catch (Exception e) {

            }
            return views.get(position);
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the page start to MobclickAgent analytics under the host activity's class name;
        // onPause pairs it with onPageEnd.
        MobclickAgent.onPageStart(getActivity().getClass().getName());
        if (viewPager != null) {
            viewPager.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
        if (viewPager != null) {
            viewPager.stopAutoScroll();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentInteractionListener; otherwise the cast
            // fails and a ClassCastException is thrown.
            fragmentMutualListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement fragmentMutualListener");
        }
    }

    @Override
    public void filtrateNews(int flag, String tab, String beginTime, String endTime) {
        // Both branches act only for tab "2": flag 2 opens the tag overlay, and flag 1 runs a
        // date-range query.
        if (flag == 2&&tab.equals("2")) {
            classifyLayout.setVisibility(View.VISIBLE);
        }
        if (flag == 1&&tab.equals("2")) {
            showProgressView();
            loadDataType = LoadDataType.REFRESH;
            pageNum = 1;
            beginDate = beginTime;
            endDate = endTime;
            // qType 1 switches getNews to the date-range query and stays set, so later refreshes,
            // pages and tag picks keep filtering by these dates.
            qType = "1";
            loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId,
                    qType, pageNum, 10, beginDate, endDate), false, null);
        }
    }

    @Override
    public void refresh(String tab) {
    }

}
