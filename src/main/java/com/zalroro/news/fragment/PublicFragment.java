/*
 * Lists one channel's news with pull-to-refresh and paging. initData creates the shared news list
 * and its adapter. initView binds them, shows any cached page for the channel at once, and then
 * calls firstLoad. Each request goes through loadData as a "getNews" call built by RequestBll with
 * ten items per page. analyzeResultEntity handles the reply according to loadDataType: it replaces
 * or appends to the news list, rewrites the per-channel cache, and gives back a page number when a
 * load-more fails. The host activity must implement FragmentInteractionListener.
 */
package com.zalroro.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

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
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PublicFragment extends BaseFragment implements AdapterView.OnItemClickListener, FragmentInteractionListener
{
    private AbPullToRefreshView mAbPullToRefreshView = null;

    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * 分页页数
     **/
    private int pageNum = 1;
    private NewsAdapter mAdapter;
    private ListView listView;
    private HeadNewsBean headNewsBean;

    private List<NewsBean> news;
    private NewsChannel newsChannel;
    /**
     * These query filters go with every getNews request. They start empty, with qType "0". Only
     * filtrateNews changes the dates and sets qType to "1", and later firstLoad and loadMore calls
     * keep those values.
     */
    private String tagId ="";
    private String beginDate = "";
    private String endDate = "";
    private String qType = "0";


    @Override
    protected void createView(LayoutInflater inflater)
    {
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.common_refresh_list_view, null);

    }

    @Override
    public void initData()
    {
        newsChannel = new NewsChannel();
        newsChannel = (NewsChannel) getArguments().getSerializable("channel");
        news = new ArrayList<NewsBean>();
        mAdapter = new NewsAdapter(news, mContext);
    }

    @Override
    protected void firstLoad(){
        showProgressView();
        // FIRSTLOAD makes analyzeResultEntity replace the list and rewrite the cache. On a failure
        // other than a network error, it falls back to the cached page instead.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        // Page size is fixed at 10 here, in loadMore and in filtrateNews.
        loadData(null, "getNews",
                RequestBll.getNews(newsChannel.getId(),newsChannel.getLab_type(),tagId,qType,pageNum,10,beginDate,endDate), false,null);

    }

    @Override
    protected void loadMore() {
        super.loadMore();
        // pageNum is raised before the request, so pulls ask for page 2, then 3, and so on. If a
        // MORE reply is not SUCCESS, analyzeResultEntity lowers it again, so a failed page 3 is
        // asked for as 3 next time, not 4.
        pageNum++;
        loadData(null, "getNews",
                RequestBll.getNews(newsChannel.getId(),newsChannel.getLab_type(),tagId,qType,pageNum,10,beginDate,endDate), false,null);

    }

    @Override
    public void initView()
    {
        listView = (ListView) mContentView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        initPullToRefreshView(mAbPullToRefreshView);

        // no_data is looked up inside the pull view. Tapping it shows the progress view and
        // repeats the first load.
        noDataView = mAbPullToRefreshView.findViewById(R.id.no_data);
        if (noDataView != null)
        {
            noDataView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showProgressView();
                    firstLoad();
                }
            });
        }
        // The key "new1_<channel id>", shared with the writes in analyzeResultEntity, gives each
        // channel its own cached page.
        String cache = App.getInstance().getDataCache("new1_" + newsChannel.getId());
        // With a cached page, its items show at once and no spinner covers them. Without one, the
        // progress view stays up until the reply arrives. In both cases firstLoad runs to fetch
        // fresh data.
        if(cache!=null)
        {
            headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(cache, HeadNewsBean.class);
            // Cached data is used only when getNews() is non-null and getNewsLs() is non-empty.
            // The rows themselves come from getNewsLs().
            if (headNewsBean!=null && headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null && headNewsBean.getNewsLs().size()>0)
            {
                news.clear();
                news.addAll(headNewsBean.getNewsLs());
                mAdapter.notifyDataSetChanged();
            }
        }
        else
        {
            showProgressView();
        }
        firstLoad();
    }

    /**
     * @Description: 设置下拉刷新监听器
     */
    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView)
    {
        // 设置监听器
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener()
        {

            // Pulling the header calls the inherited refresh(); pulling the footer calls this
            // class's loadMore.
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view)
            {
                refresh();
            }
        });
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener()
        {

            @Override
            public void onFooterLoad(AbPullToRefreshView view)
            {
                loadMore();
            }

        });
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
            Intent intent = new Intent(mContext, NewDetailActivity.class);
            // The item is read back from the adapter, so position indexes news as the adapter
            // currently holds it.
            intent.putExtra("news", (NewsBean) parent.getAdapter().getItem(position));
            startActivity(intent);
        }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity)
    {
        super.analyzeResultEntity(resultEntity);
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus()))
        {
            showContentView();
            switch (loadDataType)
            {
                case FIRSTLOAD:
                case REFRESH:
                    // The raw JSON is stored as this channel's cache before its contents are
                    // checked. Any successful first load or refresh therefore overwrites the older
                    // cached page, even when the new page is empty.
                    headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(resultEntity.getData(), HeadNewsBean.class);
                    App.getInstance().addDataCache("new1_" + newsChannel.getId(), resultEntity.getData());
                    // The list is cleared on each successful first load or refresh. When the new
                    // page is empty, the adapter is still notified, so the old rows disappear and
                    // the empty view shows.
                    news.clear();
                    if (headNewsBean!=null && headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null && headNewsBean.getNewsLs().size()>0)
                    {
                        news.addAll(headNewsBean.getNewsLs());
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.GONE);
                    }
                    else
                    {
                        mAdapter.notifyDataSetChanged();
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                // MORE appends to the existing list. An empty page shows the "all loaded" toast.
                // pageNum stays raised here because the status was SUCCESS; for example, after an
                // empty page 3 the next pull asks for page 4.
                case MORE:
                    headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(resultEntity.getData(), HeadNewsBean.class);
                    if (headNewsBean!=null && headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null && headNewsBean.getNewsLs().size()>0)
                    {
                        news.addAll(headNewsBean.getNewsLs());
                        mAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        ToastUtil.showShort(getActivity(),"已加载全部");
                    }
                    break;
                default:
                    break;
            }
        }

        else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus()))
        {
            showErrorResultView();
        }
        else
        {
            // Other non-success statuses are handled only on first load: the cached page is shown
            // if one exists, otherwise the error view. Failed refreshes and load-mores leave the
            // list as it is.
            switch (loadDataType)
            {
                case FIRSTLOAD:
                    String cache = App.getInstance().getDataCache("new1_" + newsChannel.getId());
                    if(cache!=null)
                    {
                        headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(cache, HeadNewsBean.class);
                        if (headNewsBean!=null && headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null && headNewsBean.getNewsLs().size()>0)
                        {
                            news.clear();
                            news.addAll(headNewsBean.getNewsLs());
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        showErrorResultView();
                    }
                    break;

                default:
                    break;
            }
        }
        // This runs after every branch above. Any non-SUCCESS reply to a MORE request gives back
        // the page number that loadMore took.
        if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus()))
        {
            pageNum--;
        }
        // Both indicators are finished whatever the outcome, so neither the header nor the footer
        // spinner stays visible.
        mAbPullToRefreshView.onHeaderRefreshFinish();
        mAbPullToRefreshView.onFooterLoadFinish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Page tracking uses the host activity's class name, so this fragment reports under its
        // activity's name.
        MobclickAgent.onPageStart(getActivity().getClass().getName());
    }

    @Override
    public void onPause()
    {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }

    FragmentInteractionListener fragmentMutualListener;

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try
        {
            // The cast requires the host activity to implement FragmentInteractionListener. If it
            // does not, attaching fails with a ClassCastException that names the activity.
            fragmentMutualListener = (FragmentInteractionListener) activity;
        }
        catch (Exception e)
        {
            throw new ClassCastException(activity.toString() + "must implement fragmentMutualListener");
        }
    }

    @Override
    public void filtrateNews(int qtype,String tagid,String beginDate,String endDate)
    {
        // Only qtype 1 together with tagid "1" triggers a reload; other values are ignored. The
        // request is marked REFRESH, so its reply replaces the list and the cache. It restarts at
        // page 1, and the new dates and qType "1" stay in effect for later firstLoad and loadMore
        // calls.
        if (qtype == 1&&tagid.equals("1"))
        {
            showProgressView();
            loadDataType = LoadDataType.REFRESH;
            pageNum = 1;
            this.beginDate = beginDate;
            this.endDate = endDate;
            qType = "1";
            loadData(null, "getNews",
                    RequestBll.getNews(newsChannel.getId(),newsChannel.getLab_type(),tagId,qType,pageNum,10,beginDate,endDate), false,null);
        }
    }

    @Override
    public void refresh(String tagId)
    {

    }
}
