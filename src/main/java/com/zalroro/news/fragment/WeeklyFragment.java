/*
 * Shows one channel's news as a paged list, with a banner in front of it that holds the channel's
 * description and image. initData reads the channel from the arguments and builds an adapter over
 * the news list, and initView wires up the views. firstLoad, loadMore and filtrateNews all send
 * the same getNews request, built from pageNum and the filter fields. Every response comes back
 * through analyzeResultEntity, which reads loadDataType to decide whether to replace the list,
 * append to it, or fall back to the response cached for the channel.
 */
package com.zalroro.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.zalroro.news.R;
import com.zalroro.news.activity.NewDetailActivity;
import com.zalroro.news.adapter.NewsAdapter;
import com.zalroro.news.bean.HeadNewsBean;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bean.NewsChannel;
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

/**
 * The fragment is also the list's item click listener, and it is a FragmentInteractionListener,
 * through which filtrateNews receives a date filter.
 */
public class WeeklyFragment extends BaseFragment implements
          AdapterView.OnItemClickListener, FragmentInteractionListener {

    private AbPullToRefreshView mAbPullToRefreshView = null;

    private RelativeLayout wkbkrvLayout;
    private FrameLayout listLayout, imgLayout;
    private TextView wkbkrvText;
    private ListView listView;
    private NewsAdapter mAdapter;
    /**
     * Backing list shared with mAdapter. It is only cleared and refilled in place, never
     * reassigned after initData, so the adapter keeps seeing it after notifyDataSetChanged.
     */
    private List<NewsBean> news;
    private HeadNewsBean headNewsBean;
    private NewsBean newsBean;


    /**
     * 1-based index of the last page requested. firstLoad and filtrateNews reset it to 1, and
     * loadMore advances it.
     */
    private int pageNum = 1;

    private NewsChannel newsChannel;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.fragment_weekly_view, null);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));

    }

    /**
     * Filter sent with every page request. Only filtrateNews changes beginDate, endDate and qType,
     * and nothing in this class resets them, so a filter stays in effect for later first loads and
     * load-mores.
     */
    private String tagId = "", beginDate = "", endDate = "", qType = "0";

    @Override
    public void initData() {
        newsChannel = new NewsChannel();
        // The "channel" argument is needed: its id and lab type go into every request, and its id
        // also forms the cache key.
        newsChannel = (NewsChannel) getArguments().getSerializable("channel");
        news = new ArrayList<>();
        mAdapter = new NewsAdapter(news, mContext);
    }

    @Override
    protected void firstLoad() {
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        // Asks for page 1 with 10 items and the current filter. FIRSTLOAD makes
        // analyzeResultEntity replace the list and cache the response.
        loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId, qType, pageNum, 10, beginDate, endDate), false, null);
    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // The page number is advanced before the request and stepped back if the request fails.
        // Pages are asked for 10 at a time, with the current filter.
        pageNum++;
        loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId, qType, pageNum, 10, beginDate, endDate), false, null);
    }

    private ImageView Img, imageLoad;

    @Override
    public void initView() {

        Img = (ImageView) mContentView.findViewById(R.id.image);
        imageLoad = (ImageView) mContentView.findViewById(R.id.imageLoad);
        wkbkrvLayout = (RelativeLayout) mContentView.findViewById(R.id.wkbkrv_layout);

        // Alpha 200 of 255 leaves the banner background partly see-through.
        wkbkrvLayout.getBackground().setAlpha(200);

        wkbkrvText = (TextView) mContentView.findViewById(R.id.wkbkrv_text);

        // At start the banner is shown only for the channel with this label name. For other
        // channels it keeps its layout visibility until book_rollback is pressed.
        if (newsChannel.getLabel_name().equals("书评")) {
            wkbkrvLayout.setVisibility(View.VISIBLE);
            wkbkrvText.setText(newsChannel.getLab_desc());
            ImageLoadUtil.loadImageDefault(Img, imageLoad, newsChannel.getLab_img());
        }

        wkbkrvLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the banner asks for page 1 again, with whatever filter is set.
                firstLoad();
            }
        });
        listLayout = (FrameLayout) mContentView.findViewById(R.id.list_layout);
        // The list stays hidden until a first-load or refresh result switches it on.
        listLayout.setVisibility(View.GONE);
        imgLayout = (FrameLayout) mContentView.findViewById(R.id.img_layout);
        listView = (ListView) mContentView.findViewById(R.id.list_view);

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
        initPullToRefreshView(mAbPullToRefreshView);

        // The null check allows a layout without a no-data view. Tapping that view shows progress
        // and retries page 1.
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

        // Same translucent treatment as the banner, at 220 of 255.
        mContentView.findViewById(R.id.book_rollback).getBackground().setAlpha(220);
        mContentView.findViewById(R.id.book_rollback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back from the list to the banner and reloads the channel description and
                // image. The fetched items stay in news.
                listLayout.setVisibility(View.GONE);
                imgLayout.setVisibility(View.VISIBLE);
                wkbkrvLayout.setVisibility(View.VISIBLE);
                wkbkrvText.setText(newsChannel.getLab_desc());
                ImageLoadUtil.loadImageDefault(Img, imageLoad, newsChannel.getLab_img());
            }
        });
    }

    /**
     * The parameter shadows the field of the same name. initView passes that field, so both refer
     * to the same view.
     */
    private void initPullToRefreshView(AbPullToRefreshView mAbPullToRefreshView) {

        mAbPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
                // The header spinner is finished as soon as the request has been sent, not when
                // the response arrives.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });

        // Footer loading works the same way: loadMore sends the next page and the footer spinner
        // is finished at once.
        mAbPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });

        // Header and footer use the same loading icon as their progress drawable.
        mAbPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        mAbPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent detailIntent = new Intent(mContext, NewDetailActivity.class);
        // The item is read from the adapter by position and passed whole to NewDetailActivity
        // under the "news" extra.
        detailIntent.putExtra("news", (NewsBean) parent.getAdapter().getItem(position));
        startActivity(detailIntent);
    }

    @Override
    protected void analyzeResultEntity(ResultEntity result) {
        super.analyzeResultEntity(result);
        // Example: pageNum is 3 after loadMore, and any non-success status, NET_ERROR included,
        // sets it back to 2. The next loadMore then asks for page 3 again.
        if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(result.getStatus())) {
            pageNum--;
        }
        if (Constants.ResponseStatus.SUCCESS.equals(result.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                    // First load and refresh both replace the list. It is cleared and the adapter
                    // notified before anything is added, so an empty or unparsable response leaves
                    // the list empty.
                    headNewsBean = AbJsonUtil.fromJson(result.getData(), HeadNewsBean.class);
                    // The raw response is cached per channel even when it holds no news. A
                    // filtered refresh also replaces the cached copy.
                    App.getInstance().addDataCache("new3_" + newsChannel.getId(), result.getData());
                    news.clear();
                    mAdapter.notifyDataSetChanged();
                    // A page counts as holding news only when both getNews() and getNewsLs() are
                    // non-null, yet only getNewsLs() fills the list.
                    if (headNewsBean != null && headNewsBean.getNews() != null && headNewsBean.getNewsLs() != null) {
                        if (headNewsBean.getNewsLs().size() > 0) {
                            imgLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                            news.addAll(headNewsBean.getNewsLs());
                            mAdapter.notifyDataSetChanged();
                            noDataView.setVisibility(View.GONE);
                        } else {
                            // An empty page still swaps the banner for the list layout and shows
                            // the no-data view instead of items.
                            noDataView.setVisibility(View.VISIBLE);
                            imgLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        imgLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case MORE:
                    // MORE appends to the existing list. An empty or missing page shows a toast,
                    // and pageNum stays advanced, so if page 4 comes back empty the next loadMore
                    // asks for page 5.
                    headNewsBean = AbJsonUtil.fromJson(result.getData(), HeadNewsBean.class);
                    if (headNewsBean != null && headNewsBean.getNews() != null && headNewsBean.getNewsLs() != null) {
                        if (headNewsBean.getNewsLs().size() > 0) {
                            news.addAll(headNewsBean.getNewsLs());
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShort(getActivity(), "已加载全部");
                        }
                    } else {
                        ToastUtil.showShort(getActivity(), "已加载全部");
                    }
                    break;
            }

        } else if (Constants.ResponseStatus.NET_ERROR.equals(result.getStatus())) {
            // NET_ERROR shows the error view for every load type, with no cache fallback.
            showErrorResultView();
        } else {
            switch (loadDataType) {
                case FIRSTLOAD:
                    // Fall back to the last cached response
                    String item = App.getInstance().getDataCache("new3_" + newsChannel.getId());
                    // Only FIRSTLOAD falls back. The cache holds the last successful raw response
                    // for this channel id, written by the success branch above.
                    headNewsBean = AbJsonUtil.fromJson(item, HeadNewsBean.class);
                    if (headNewsBean != null && headNewsBean.getNews() != null && headNewsBean.getNewsLs() != null) {
                        if (headNewsBean.getNewsLs().size() > 0) {
                            imgLayout.setVisibility(View.GONE);
                            listLayout.setVisibility(View.VISIBLE);
                            // The banner text takes the title of the first cached item.
                            wkbkrvText.setText(((NewsBean) headNewsBean.getNewsLs().get(0)).getTitle());
                            news.clear();
                            news.addAll(headNewsBean.getNewsLs());
                            mAdapter.notifyDataSetChanged();
                            // This break leaves the switch early, so the error view is skipped
                            // when cached news could be shown.
                            break;
                        }
                    }
                    showErrorResultView();
                    break;
                // A refresh or load-more that fails with any other status changes no view. For
                // MORE, pageNum has already been stepped back.
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking is named after the host activity's class and is paired with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }

    FragmentInteractionListener fragmentMutualListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement FragmentInteractionListener. Otherwise the failed
            // cast surfaces as a ClassCastException that names the activity.
            fragmentMutualListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement fragmentMutualListener");
        }
    }

    @Override
    public void filtrateNews(int flag, String tabFlag, String beginTime, String endTime) {
        // Only flag 1 for tab "4" is acted on; any other call does nothing.
        if (flag == 1 && tabFlag.equals("4")) {
            showProgressView();
            // REFRESH makes analyzeResultEntity replace the list from page 1 and overwrite the
            // channel's cached response.
            loadDataType = LoadDataType.REFRESH;
            pageNum = 1;
            beginDate = beginTime;
            endDate = endTime;
            qType = "1";
            loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(), newsChannel.getLab_type(), tagId, qType, pageNum, 10, beginDate, endDate), false, null);
        }
    }

    @Override
    public void refresh(String tabFlag) {
        if (tabFlag.equals("4")){

        }

    }
}
