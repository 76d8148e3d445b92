/*
 * Shows a paged news list for one channel, which is read from the fragment arguments, with
 * pull-down refresh, pull-up paging and a cached copy shown first. initData builds the lists and
 * adapters, and initView reads the channel, so initData has to have run first. initView wires the
 * views, puts the channel's cached data on screen and then calls firstLoad. firstLoad, loadMore, a
 * tag pick and filtrateNews all call loadData with the shared fields pageNum, tagId, qType,
 * beginDate and endDate. analyzeResultEntity then replaces or appends the list according to
 * loadDataType. The "推荐" channel uses getRecommandInfoLs and a NewsBean list cached under "new1_",
 * and every other channel uses getNews and a HeadNewsBean cached under "new2_".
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
import com.zalroro.news.adapter.HotspotAdapter;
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

/**
 * 热点
 */
public class HotspotFragment extends BaseFragment implements AdapterView.OnItemClickListener,FragmentInteractionListener{
	
    /**anbo下拉刷新view*/
    private AbPullToRefreshView mAbPullToRefreshView = null;
    /**适配器*/
    private HotspotAdapter mAdapter;
    /**
     * Only ever changed in place with clear and addAll, and each change is followed by
     * notifyDataSetChanged on mAdapter.
     */
    private List<NewsBean> news;

    /**标签适配器*/
    private ClassifyAdapter mClassifyAdapter;
    /**
     * Tags shown in the classify overlay; filled from the channel's tags in initView, and only for
     * the "数据" channel.
     */
    private List<NewsRelassifyBean> newsType;
    /**变更监听接口*/
   FragmentInteractionListener fragmentMutualListener;
    /**ListView*/
    private ListView listView;
    /**ListView 分类*/
    private ListView classifyList;
    /** 头部图片新闻*/
    private HeadNewsBean headNewsBean;
    /**当前页数*/
    private int pageNum = 1;
    /**每页条数*/
    private static final int pageSize = 10;
    /**当前标签*/
    private NewsChannel newsChannel;
    /**
     * Overlay holding the tag list; it is looked up only for the "数据" channel, so it stays null on
     * every other channel.
     */
    private RelativeLayout classifyLayout;
    /**
     * Tag filter sent to getNews; empty means no tag, and picking a tag whose id is "0" also
     * resets it to empty.
     */
    private String tagId="" ;
    /**
     * Date range sent to both request builders; both stay empty until filtrateNews applies a
     * range.
     */
    private String beginDate="";
    private String endDate="";
    /**
     * Query type sent to getNews: "0" by default, switched to "1" once filtrateNews applies a date
     * range, and never set back in this class.
     */
    private String qType = "0";
    
    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        // The inflated layout is stored in mContentView, which initView searches for every child
        // view.
        mContentView = inflater.inflate(R.layout.fragment_hotspot_list_view, null);
    }
    /**
     * 初始化数据
     */
    @Override
    public void initData() {
    	newsChannel = new NewsChannel();
    	// The channel must have been put in the arguments as a Serializable under "channel"; every
    	// later branch calls getLabel_name() on it.
    	newsChannel = (NewsChannel)this.getArguments().getSerializable("channel");
        news = new ArrayList<NewsBean>();
        mAdapter = new HotspotAdapter(news, mContext);
        //栏目
        newsType = new ArrayList<NewsRelassifyBean>();
        mClassifyAdapter = new ClassifyAdapter(mContext, newsType);
    }

    @Override
    protected void firstLoad() {

        // FIRSTLOAD makes analyzeResultEntity replace the list on success, and fall back to the
        // cache on a failure that is not a network error.
        loadDataType = LoadDataType.FIRSTLOAD;
        pageNum = 1;
        // Picks the request by channel label: "推荐" gets getRecommandInfoLs without tag or query
        // type, and any other label gets getNews with lab type, tagId and qType; loadMore and
        // filtrateNews repeat the same split.
        if(newsChannel.getLabel_name().equals("推荐")){
        	  loadData("http://203.0.113.10/cbtt/service/IAppNewsWebService", "getRecommandInfoLs", RequestBll.getRecommandInfoLs(newsChannel.getId(),pageNum, pageSize,beginDate,endDate),false,null);
        }else{
        	  loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(),newsChannel.getLab_type(),tagId,qType,pageNum, pageSize,beginDate,endDate),false,null);
        }
    }

    /**
     * 加载更多
     */
    @Override
    protected void loadMore() {
        super.loadMore();
        // Advanced before the request is sent. When a MORE result is not a success,
        // analyzeResultEntity takes it back by one, so a failed page 3 leaves pageNum at 2 and the
        // next pull asks for page 3 again.
        pageNum++;
        if(newsChannel.getLabel_name().equals("推荐")){
      	  loadData("http://203.0.113.10/cbtt/service/IAppNewsWebService", "getRecommandInfoLs", RequestBll.getRecommandInfoLs(newsChannel.getId(),pageNum, pageSize,beginDate,endDate),false,null);
        }else{
      	  loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(),newsChannel.getLab_type(),tagId,qType,pageNum, pageSize,beginDate,endDate),false,null);
        }
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
    	
        listView = (ListView)  mContentView.findViewById(R.id.list_view);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        //下拉刷新查看图标
        mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
        // 屏幕适配
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        // 设置监听器
        initPullToRefreshView(mAbPullToRefreshView);
        
        // The empty-state view is looked up inside the pull-to-refresh view; tapping it shows
        // progress and restarts from page 1 through firstLoad.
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
       
       //数据-推荐有栏目
    	if(newsChannel.getLabel_name().equals("数据")){
    		// The overlay and its list are wired only for the "数据" channel.
    		classifyLayout = (RelativeLayout) mContentView.findViewById(R.id.classif_Layout);
    		classifyLayout.setOnClickListener(new View.OnClickListener() {
    
    			@Override
    			public void onClick(View v) {
    				// Tapping the overlay background hides it; only filtrateNews with flag 2 shows
    				// it again.
    				classifyLayout.setVisibility(View.GONE);
    			}
    		});
    		
	    	classifyList = (ListView) mContentView.findViewById(R.id.classif_List);
	    	classifyList.setAdapter(mClassifyAdapter);
	    	// The overlay gets entries only when the channel carries tags; with none it is hidden
	    	// straight away.
	    	newsType.clear();
	    	if(newsChannel.getTags()!=null && newsChannel.getTags().size()>0){
	    		newsType.addAll(newsChannel.getTags());
	    		mClassifyAdapter.notifyDataSetChanged();
	    	}else{
	    		classifyLayout.setVisibility(View.GONE);
	    	}
	
	    	classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	    
	            @Override
	            public void onItemClick(AdapterView<?> parent, View view, int position,
	                    long id) {
	            	classifyLayout.setVisibility(View.GONE);
	            	showProgressView();
	                NewsRelassifyBean newsTypeBean = (NewsRelassifyBean) parent
	                        .getItemAtPosition(position);
	                
	                // A tag pick restarts from page 1 as a REFRESH, so the result replaces the
	                // list instead of being appended to it.
	                loadDataType = LoadDataType.REFRESH;
	                pageNum = 1;
	                // The entry with tag id "0" stands for no tag and clears the filter.
	                if("0".equals(newsTypeBean.getTagId())){
	                	tagId= "";
	                }else{
	                	tagId = newsTypeBean.getTagId();
	                }
	                loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(),newsChannel.getLab_type(),tagId,qType,pageNum, pageSize,beginDate,endDate),false,null);
	            }
	        });
    	}
        //读取缓存数据
        if(newsChannel.getLabel_name().equals("推荐")){
	        // The cached copy is shown so the list is not blank while firstLoad runs; for channel
	        // id 7 the key would be "new1_7". The progress view appears only when nothing is
	        // cached under that key.
	        String data =  App.getInstance().getDataCache("new1_" + newsChannel.getId());
	        if(data!=null){
		        List<NewsBean> newsFlash = (ArrayList<NewsBean>)  AbJsonUtil.fromJson(data, new TypeToken<ArrayList<NewsBean>>() {});
		        if(newsFlash!=null&&newsFlash.size()>0){
		        	news.clear();
		        	news.addAll(newsFlash);
	                mAdapter.notifyDataSetChanged();
		        }
	        }else{
	        	showProgressView();
	        }

        }else{
        	String data =  App.getInstance().getDataCache("new2_" + newsChannel.getId());
	        if(data!=null){
		        headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(data, HeadNewsBean.class);
		        // The cached bean is used only if getNews() and getNewsLs() are both non-null and
		        // the list is non-empty; otherwise the list is left as it is and no progress view
		        // is shown.
		        if(headNewsBean!=null&&headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null && headNewsBean.getNewsLs().size()>0){
		            news.clear();
		            news.addAll(headNewsBean.getNewsLs());
	                mAdapter.notifyDataSetChanged();
		           
		        }
        	}else{
	        	showProgressView();
	        }
        }
        // The request is sent whether or not cached data was shown.
        firstLoad();
   }
    private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
        // 设置下拉刷新选项
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                refresh();
                // The header animation is finished as soon as refresh() returns.
                mAbPullToRefreshView.onHeaderRefreshFinish();
            }
        });
        // 设置上拉刷新选项
        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                loadMore();
                // The footer animation is likewise finished as soon as loadMore() returns.
                mAbPullToRefreshView.onFooterLoadFinish();
            }
        });
        // 设置进度条的样式
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(mContext, NewDetailActivity.class);
        // The clicked item is passed to the detail screen as extra "news"; the cast requires every
        // adapter item to be a NewsBean.
        intent.putExtra("news",(NewsBean)adapterView.getAdapter().getItem(position));
        startActivity(intent);
    }
    /**
     * 解析请求返回的结果
     *
     * @param resultEntity 返回实体
     */
    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // Undoes the page advance from loadMore for any MORE result that did not succeed.
        if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            pageNum--;
        }
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            showContentView();
            // FIRSTLOAD and REFRESH share the replace logic, and MORE appends to the list.
            switch (loadDataType) {
                case FIRSTLOAD:
                case REFRESH:
                	if(newsChannel.getLabel_name().equals("推荐")){
                		List<NewsBean> newsFlash = (ArrayList<NewsBean>)  AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {});
        		        // The response is cached before its contents are checked, so an empty list
        		        // also replaces this channel's cache. The next initView then shows nothing
        		        // from cache and falls back to the progress view.
        		        App.getInstance().addDataCache("new1_" + newsChannel.getId(), resultEntity.getData());
        		        // The list is cleared even when the response is empty, so an empty result
        		        // shows noDataView over an empty list.
        		        news.clear();
        		        if(newsFlash!=null&&newsFlash.size()>0){
        		        	news.addAll(newsFlash);
        	                mAdapter.notifyDataSetChanged();
        		            noDataView.setVisibility(View.GONE);
        		        }else{
        	        		  mAdapter.notifyDataSetChanged();
        	        		  noDataView.setVisibility(View.VISIBLE);
        	        	}
                	}else{
                		 headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(resultEntity.getData(), HeadNewsBean.class);
         		        // Non-"推荐" channels cache the whole HeadNewsBean JSON under "new2_<channel id>",
         		        // so the cache read paths parse it with the same class.
         		        App.getInstance().addDataCache("new2_" + newsChannel.getId(), resultEntity.getData());
         		        news.clear();
                		 // Same acceptance rule as the cache read: getNews() non-null and
                		 // getNewsLs() non-null and non-empty.
                		 if(headNewsBean!=null&&headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null &&headNewsBean.getNewsLs().size()>0){
                			 news.addAll(headNewsBean.getNewsLs());
                			 mAdapter.notifyDataSetChanged();
                			 noDataView.setVisibility(View.GONE);
                		 }else{
                			 mAdapter.notifyDataSetChanged();
                			 noDataView.setVisibility(View.VISIBLE);
                		 }
               	    }
                    break;
                case MORE:
                	// An empty page only shows a toast and keeps the list; because the status was
                	// a success, pageNum stays advanced.
                	if(newsChannel.getLabel_name().equals("推荐")){
                		List<NewsBean> newsFlash = (ArrayList<NewsBean>)  AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {});
        		        if(newsFlash!=null&&newsFlash.size()>0){
        		        	news.addAll(newsFlash);
        	                mAdapter.notifyDataSetChanged();
        		        }else{
        	                ToastUtil.showShort(this.getActivity(), "已加载全部");
        	            }
                	}else{
                		headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(resultEntity.getData() , HeadNewsBean.class);
         		        if(headNewsBean!=null&&headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null && headNewsBean.getNewsLs().size()>0){
         		            news.addAll(headNewsBean.getNewsLs());
         	                mAdapter.notifyDataSetChanged();
         		        }else{
         	                ToastUtil.showShort(this.getActivity(), "已加载全部");
         	            }
               	    }
                    break;
                default:
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
            showErrorResultView();
        } else {
            // For other failures only FIRSTLOAD falls back to the cache; a failed REFRESH or MORE
            // leaves the list as it is.
            switch (loadDataType) {
                case FIRSTLOAD:
                	if(newsChannel.getLabel_name().equals("推荐")){
                		// Reloads the same cache initView may already have shown, so the list
                		// keeps its cached content instead of an error.
                		String data =  App.getInstance().getDataCache("new1_" + newsChannel.getId());
        		        if(data!=null){
        		        	 List<NewsBean> newsFlash = (ArrayList<NewsBean>)  AbJsonUtil.fromJson(data, new TypeToken<ArrayList<NewsBean>>() {});
        		        	 if(newsFlash!=null&&newsFlash.size()>0){
        		        		 news.clear();
        		        		 news.addAll(newsFlash);
        	                     mAdapter.notifyDataSetChanged();
        		        	 }
        		         }else{
        		         	// The error view appears only when this channel has no cache at all.
        		         	showErrorResultView();
        		         }
                	}else{
                		 String data =  App.getInstance().getDataCache("new2_" + newsChannel.getId());
         		         if(data!=null){
		         		         headNewsBean = (HeadNewsBean) AbJsonUtil.fromJson(data, HeadNewsBean.class);
		         		         if(headNewsBean!=null&&headNewsBean.getNews()!=null && headNewsBean.getNewsLs()!=null && headNewsBean.getNewsLs().size()>0){
		         		            news.clear();
		         		            news.addAll(headNewsBean.getNewsLs());
		         	                mAdapter.notifyDataSetChanged();
		         		            
		         		         }
         		         }else{
         		         	showErrorResultView();
         		         }
                		}
                	 break;
                default:
                    break;
            }
        }
    }
    @Override
	public void onResume() {
		super.onResume();
		// Page tracking is keyed on the host activity's class name and paired with onPageEnd in
		// onPause.
		MobclickAgent.onPageStart(getActivity().getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getName());
	}
    
    /**
     * 绑定数据变更监听接口
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement FragmentInteractionListener; otherwise attaching
        	// fails with a ClassCastException whose message includes the activity's text.
        	fragmentMutualListener = (FragmentInteractionListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString()
                    + "must implement fragmentMutualListener");
        }
    }

	@Override
	public void filtrateNews(int flag, String classifyType, String beginDate,
			String endDate) {
		// Flag 2 with type "5" opens the tag overlay, and only on the "数据" channel, where
		// classifyLayout has been set.
		if(flag==2 && classifyType.equals("5") && newsChannel.getLabel_name().equals("数据")){
			classifyLayout.setVisibility(View.VISIBLE);
		}
		// Flag 1 with type "5" applies a date range. It restarts at page 1 as a REFRESH and stores
		// both dates, which later loadMore calls and tag picks also send. It sets qType to "1";
		// getNews sends qType, but getRecommandInfoLs for "推荐" sends only the dates.
		if(flag==1 && classifyType.equals("5")){
			showProgressView();
	         loadDataType = LoadDataType.REFRESH;
	        pageNum = 1;
	        this.beginDate = beginDate;
	        this.endDate = endDate;
	        qType = "1";
	        if(newsChannel.getLabel_name().equals("推荐")){
	        	  loadData("http://203.0.113.10/cbtt/service/IAppNewsWebService", "getRecommandInfoLs", RequestBll.getRecommandInfoLs(newsChannel.getId(),pageNum, pageSize,beginDate,endDate),false,null);
	        }else{
	        	  loadData(null, "getNews", RequestBll.getNews(newsChannel.getId(),newsChannel.getLab_type(),tagId,qType,pageNum, pageSize,beginDate,endDate),false,null);
	        }
		}
	}

	/**
	 * Left empty, so a classify-type refresh from the host changes nothing here; pull-down uses
	 * the no-argument refresh().
	 */
	@Override
	public void refresh(String classifyType) {
	}

}
