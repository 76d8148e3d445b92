/*
 * Shows the head-news screen: a list of news items topped by an auto-scrolling banner pager,
 * refreshed by pull-down or by the host activity. The banner header is built once in initView and
 * filled by setHeaderData, and a new pager adapter is made on every call. One "getHeadNews"
 * request serves both parts; its reply is parsed into headNewsBean, whose news list feeds the list
 * and whose banner list feeds the pager. The raw reply is cached under "new_top" and shown at
 * start-up and when a first load fails. Paged loading is turned off, so FIRSTLOAD and REFRESH are
 * the only load types handled.
 */
package com.zalroro.news.fragment;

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
import com.zalroro.news.adapter.TopAdapter;
import com.zalroro.news.bean.HeadNewsBean;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.FragmentMutualListener;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ImageLoadUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MainTopFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FragmentMutualListener {

    private AbPullToRefreshView mAbPullToRefreshView = null;
    private View headerView;
    private ListView listView;
    private AutoScrollViewPager viewPager;
    private TopAdapter mAdapter;
    /**
     * Backing list shared with mAdapter; only cleared and refilled in place after initData.
     */
    private List<NewsBean> news;
    /**
     * Last parsed reply, from the network or the cache. It feeds the list and is read again by
     * setHeaderData to build the banner pages.
     */
    private HeadNewsBean headNewsBean;
    private int currentPage = 1;
    private int totalPage = 1;
    FragmentMutualListener fragmentMutualListener;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.common_refresh_list_view, null);
    }

    @Override
    public void initData() {
        news = new ArrayList<NewsBean>();
        mAdapter = new TopAdapter(news, mContext);
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(mContext).inflate(R.layout.header_fragment_top, null);
        AbViewUtil.scaleContentView((LinearLayout) headerView.findViewById(R.id.mRoot));
        viewPager = (AutoScrollViewPager) headerView.findViewById(R.id.viewpager);
        // Pages auto-advance every 3000 ms. Scrolling is started here and restarted or stopped in
        // onResume and onPause.
        viewPager.startAutoScroll();
        viewPager.setInterval(3000);
        viewPager.setSlideBorderMode(1);
        viewPager.setOnPageChangeListener(new MPageChangeListener());
        //search
        headerView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainTopFragment.this.mContext, SearchActivity.class));
            }
        });
    }

    /**
     * Builds one page per banner entry, or four placeholder pages when there is no reply or no
     * banner list. Each page gets its position and the page count as text. Example: with 3 banners
     * the pages read "1" to "3" and each shows the total "3". Placeholder pages get no title,
     * image or click handler.
     */
    private void setHeaderData() {
        //===============================往viewPager添加item============================================
        int itemNum = 4;
        if (headNewsBean != null && headNewsBean.getHeadBannerInfoLs() != null) {
            itemNum = headNewsBean.getHeadBannerInfoLs().size();
        }
        List<View> viewList = new ArrayList<View>();
        for (int i = 0; i < itemNum; i++) {
            View item = LayoutInflater.from(mContext).inflate(R.layout.item_fragment_top_viewpage, null);
            AbViewUtil.scaleContentView((RelativeLayout) item.findViewById(R.id.mRoot));
            TextView tvNum = (TextView) item.findViewById(R.id.tvNum);
            TextView tvDes = (TextView) item.findViewById(R.id.tvDes);
            TextView tvNums = (TextView) item.findViewById(R.id.tvNums);
            ImageView image = (ImageView) item.findViewById(R.id.image);
            ImageView imageLoad = (ImageView) item.findViewById(R.id.imageLoad);
            // The addition runs before the concatenation, so i = 0 gives "1", not "01".
            tvNum.setText(i + 1 + "");
            tvNums.setText(itemNum + "");
            if (headNewsBean != null && headNewsBean.getHeadBannerInfoLs() != null) {
                // Final so the click listener below can capture this entry and open it through
                // onBannerClick.
                final NewsBean newsBean = headNewsBean.getHeadBannerInfoLs().get(i);
                tvDes.setText(newsBean.getTitle());
                ImageLoadUtil.loadImageDefault(image, imageLoad, newsBean.getBannerUrl());
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onBannerClick(newsBean);
                    }
                });
            }
            viewList.add(item);
        }
        // A fresh adapter is set on every call instead of notifying the old one, so the pager
        // always shows the current page list.
        viewPager.setAdapter(new MPageAdapter(viewList));
    }

    @Override
    public void initView() {
        listView = (ListView) mContentView.findViewById(R.id.list_view);
        initHeaderView();
        // The count check keeps the header from being added twice if initView runs again. The
        // header is added before setAdapter, which older ListView versions require.
        if (listView.getHeaderViewsCount() == 0)
            listView.addHeaderView(headerView);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        //设置监听器
        initPullToRefreshView(mAbPullToRefreshView);

        //设置无数据提示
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
        //=====================================读取缓存数据========================================
        String oldData = App.getInstance().getDataCache("new_top");

        // Cached data fills the list and the banner at once. The banner is rebuilt even when the
        // cached news list is empty, and the progress view shows only when there is no cache.
        if (oldData != null) {
            headNewsBean = AbJsonUtil.fromJson(oldData, HeadNewsBean.class);
            if (headNewsBean != null && headNewsBean.getNews() != null
                    && headNewsBean.getNews().size() > 0) {
                news.clear();
                news.addAll(headNewsBean.getNews());
                mAdapter.notifyDataSetChanged();
            }
            setHeaderData();
        } else {
            showProgressView();
        }
        // The network load runs whatever the cache held, so the cache only covers the wait for the
        // reply.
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
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        // Paged loading is off, so only the pull-down header is wired and no footer ever needs
        // finishing.
        abPullToRefreshView.setLoadMoreEnable(false);
    }

    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        loadData(null, "getHeadNews", null, false, null);
    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // The content view is shown before the status check, so it is shown on failure too.
        showContentView();
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            switch (loadDataType) {
                // A successful REFRESH first ends the pull indicator, then falls into FIRSTLOAD to
                // parse and show the reply the same way.
                case REFRESH:
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    // falls through
                case FIRSTLOAD:
                    headNewsBean = AbJsonUtil.fromJson(resultEntity.getData(), HeadNewsBean.class);
                    // The raw reply is cached before checking it, so an empty result is cached as
                    // well.
                    App.getInstance().addDataCache("new_top", resultEntity.getData());
                    news.clear();
                    if (headNewsBean != null && headNewsBean.getNews() != null
                            && headNewsBean.getNews().size() > 0) {
                        news.addAll(headNewsBean.getNews());
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                        // The banner is rebuilt only when the reply has news items. An empty reply
                        // clears the list and shows the no-data view, but leaves the old banner
                        // pages in place.
                        setHeaderData();
                    } else {
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            switch (loadDataType) {
                case REFRESH:
                    // A failed refresh only ends the pull indicator and keeps the items already
                    // shown.
                    mAbPullToRefreshView.onHeaderRefreshFinish();
                    break;
                // A failed first load falls back to the "new_top" cache, rebuilding both list and
                // banner from it, and shows the error view only when no cache exists.
                case FIRSTLOAD:
                    //=====================================读取缓存数据========================================
                    String oldData = App.getInstance().getDataCache("new_top");
                    if (oldData != null) {
                        headNewsBean = AbJsonUtil.fromJson(oldData, HeadNewsBean.class);
                        if (headNewsBean != null && headNewsBean.getNews() != null
                                && headNewsBean.getNews().size() > 0) {
                            news.clear();
                            news.addAll(headNewsBean.getNews());
                            mAdapter.notifyDataSetChanged();
                        }
                        setHeaderData();
                    } else {
                        //以下为首次无数据的时候调用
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
        // With a header added, the ListView's adapter is a wrapper that counts the header row, so
        // position is used as given and needs no header offset.
        NewsBean newsBean = (NewsBean) parent.getAdapter().getItem(position);
        onBannerClick(newsBean);
    }

    /**
     * Shared by list rows and banner pages: opens the detail screen with the chosen item under the
     * extra "news".
     */
    private void onBannerClick(NewsBean newsBean) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        intent.putExtra("news", newsBean);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getActivity().getClass().getName());
        // The pager exists only after initHeaderView, so auto-scroll is restarted only when it has
        // been built.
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
    public void refreshNews(int position, String id) {
        // Acts only when the host targets id "1" at position 0; it reloads head news as a REFRESH.
        if (id.equals("1") && position == 0) {
            showProgressView();
            loadDataType = LoadDataType.REFRESH;
            loadData(null, "getHeadNews", null, false, null);
        }
    }

    @Override
    public void filtrateNews(int position, String id, String createTime) {
    }

    @Override
    public void showAndGetType(int position, String id) {
    }

    /**
     * Serves a fixed list of prebuilt page views, with one adapter built per setHeaderData call.
     */
    class MPageAdapter extends PagerAdapter {
        private List<View> views;

        public MPageAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // is enough.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // Keeps the default result, so existing pages are never repositioned. New data reaches
            // the pager through a new adapter instead.
            return super.getItemPosition(object);
        }

        /**
         * Detaches the view from the pager but keeps it in the list, so instantiateItem can add
         * the same view again later.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Any exception from addView, such as the view still having a parent, is swallowed,
            // and the same view is returned as the page key regardless.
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
            // Returns no state, so page positions are not kept across state saves.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }
    }

    /**
     * Registered on the pager in initHeaderView; page changes trigger no work, since every
     * callback is empty.
     */
    class MPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int pos) {
        }
    }
}
