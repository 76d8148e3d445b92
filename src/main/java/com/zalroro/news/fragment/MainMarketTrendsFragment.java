/*
 * Shows a paged list of category 4 news with pull-to-refresh, a list cached under "new3" and an
 * overlay of sub-categories. initData creates the lists and adapters, and initView binds the
 * views, paints the cached list if there is one and calls firstLoad. Each reply reaches
 * analyzeResultEntity, which reads the shared loadDataType to replace the list, append a page or
 * fill the overlay. pageNum, labId and createTime form the shared request state. The host activity
 * triggers refresh, date filtering and sub-category loading through FragmentMutualListener, and
 * every call is ignored unless type is "4".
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

/**
 * 市场动态
 * 
 */

public class MainMarketTrendsFragment extends BaseFragment implements AdapterView.OnItemClickListener,FragmentMutualListener{
	private ListView listView;
	private NewsAdapter mAdapter;
	private RelativeLayout classifyLayout;
	private ListView classifyList;
	private ClassifyAdapter mClassifyAdapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * Backing list of mAdapter, always changed in place and followed by notifyDataSetChanged.
	 */
	private List<NewsBean> news;
	/**
	 * Overlay sub-categories, refilled only when a NEWSCLASSIFY reply arrives.
	 */
	private List<NewsRelassifyBean> newsType;

	private int currentPage = 1;
	private int totalPage = 1;
	/**
	 * Starts at 1 with 10 items per page; loadMore raises it and a failed MORE reply lowers it.
	 */
	private int pageNum = 1;
	/**
	 * Sub-category tag, empty for none; a category tap sets it, firstLoad clears it, and
	 * refreshNews and filtrateNews keep it.
	 */
	private String labId = "";
	/**
	 * Set only by filtrateNews and never cleared, so the date filter also applies to firstLoad and
	 * category taps.
	 */
	private String createTime = "";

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
		// The reply replaces the list and, on failure, falls back to the cache; page and tag
		// reset, but the date filter stays.
		loadDataType=LoadDataType.FIRSTLOAD;
		pageNum=1;
		labId="";
		loadData(null, "getCategoryNews", RequestBll.getCategoryNews(4, pageNum, 10, labId, createTime), false,
				null);
	}
	
	@Override
	protected void loadMore() {
		super.loadMore();
		// The page rises before the request is sent: 3 becomes 4, and if that fails it goes back
		// to 3, so the next pull retries 4.
		pageNum++;
		loadData(null, "getCategoryNews", RequestBll.getCategoryNews(4, pageNum, 10, labId, createTime), false,
				null);
	}

	@Override
	public void initView() {
		listView=(ListView)mContentView.findViewById(R.id.list_view);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		classifyLayout=(RelativeLayout)mContentView.findViewById(R.id.classif_Layout);
		// A tap on the overlay outside its list just hides it.
		classifyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//The BLANK CAN CLICK
				classifyLayout.setVisibility(View.GONE);
			}
		});
		classifyList=(ListView)mContentView.findViewById(R.id.classif_List);
		classifyList.setAdapter(mClassifyAdapter);
		classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//CLICK LIST ITEM
				classifyLayout.setVisibility(View.GONE);
				showProgressView();
				NewsRelassifyBean newsTypeBean = (NewsRelassifyBean) parent.getItemAtPosition(position);
				// A category tap reloads page 1 with that tag as REFRESH, replacing the list.
				loadDataType=LoadDataType.REFRESH;
				pageNum=1;
				labId=newsTypeBean.getTagId();
				loadData(null, "getCategoryNews", RequestBll.getCategoryNews(4, pageNum, 10, newsTypeBean.getTagId(), createTime), false,
						null);
			}
		});

		//下拉刷新相关
		mAbPullToRefreshView=(AbPullToRefreshView)mContentView.findViewById(R.id.mAbPullToRefreshView);

		//缩放分辨率布局,以便在其它分辨率上使用
		LinearLayout mRoot=(LinearLayout)mContentView.findViewById(R.id.mRoot);
		AbViewUtil.scaleContentView(mRoot);

		initPullToRefreshView(mAbPullToRefreshView);

		// Tapping the empty-state view starts a new first load.
		noDataView = mAbPullToRefreshView.findViewById(R.id.no_data);
		if(noDataView!=null){
			noDataView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showProgressView();
					firstLoad();
				}
			});
		}

		//读取缓存数据
		String dataCache=App.getInstance().getDataCache("new3");
		// Cached data is painted immediately with no spinner, and the spinner shows only when
		// nothing is cached. firstLoad always follows and replaces the painted list.
		if (dataCache!=null) {
			List<NewsBean> newsBeans=(ArrayList<NewsBean>) AbJsonUtil.fromJson(dataCache, new TypeToken<ArrayList<NewsBean>>() {});
			if(newsBeans!=null&&newsBeans.size()>0){
				news.clear();
				news.addAll(newsBeans);
				mAdapter.notifyDataSetChanged();
			}
		}else{
			showProgressView();
		}
		//刷新数据对接口
		firstLoad();
	}
	/**
	 * 初始化下拉刷新相关
	 */
	private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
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
		abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
		abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.mipmap.icon_pull_loading));
	}

	/**
	 * listview item跳转实现
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(mContext, NewDetailActivity.class);
		// Opens NewDetailActivity with the tapped NewsBean as the "news" extra.
		intent.putExtra("news", (NewsBean) (adapterView.getAdapter().getItem(position)));
		startActivity(intent);
	}

	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);
		// Any status other than SUCCESS takes the fallback switch below.
		if(Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())){
			showContentView();
			switch (loadDataType) {
				case FIRSTLOAD:
				case REFRESH:
					// First load and refresh share this branch, so both write the raw reply to
					// "new3" before it is checked; an empty reply also becomes the cache and
					// leaves the list cleared with noDataView shown.
					List<NewsBean> newsBeans =(ArrayList<NewsBean>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<NewsBean>>() {});
					App.getInstance().addDataCache("new3", entity.getData());
					news.clear();
					if(newsBeans!=null&&newsBeans.size()>0){
						news.addAll(newsBeans);
						mAdapter.notifyDataSetChanged();
						noDataView.setVisibility(View.GONE);
					}else{
						mAdapter.notifyDataSetChanged();
						noDataView.setVisibility(View.VISIBLE);
					}
					break;
				case MORE:
					List<NewsBean> newsBeans2 =(ArrayList<NewsBean>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<NewsBean>>() {});
					// An empty page shows "已加载全部" and keeps pageNum, so the next pull asks for the
					// following page.
					if(newsBeans2!=null&&newsBeans2.size()>0){
						news.addAll(newsBeans2);
						mAdapter.notifyDataSetChanged();
					}else{
						ToastUtil.showShort(getActivity(), "已加载全部");
					}
					break;
				case NEWSCLASSIFY:
					// Each occurrence of that label in the raw JSON is renamed bazaarNewsType so
					// it can bind to the bean's bazaarNewsType property.
					String classifData = entity.getData().replace("4-市场动态", "bazaarNewsType");
					NewsSubclassBean newsClassify = (NewsSubclassBean) AbJsonUtil.fromJson(classifData, NewsSubclassBean.class);
					newsType.clear();
					// Stale sub-categories were just cleared; the overlay opens only when at least
					// one sub-category came back.
					if (newsClassify.getBazaarNewsType() != null && newsClassify.getBazaarNewsType().size() > 0) {
						classifyLayout.setVisibility(View.VISIBLE);
						newsType.addAll(newsClassify.getBazaarNewsType());
						mClassifyAdapter.notifyDataSetChanged();
					} else {
						classifyLayout.setVisibility(View.GONE);
					}
					break;
			}
		}else{
			switch (loadDataType) {
				case FIRSTLOAD:
					// A failed first load reuses "new3" and shows the error view only when nothing
					// is cached.
					String dataCache=App.getInstance().getDataCache("new3");
					if (dataCache!=null) {
						List<NewsBean> newsBeans=(ArrayList<NewsBean>) AbJsonUtil.fromJson(dataCache, new TypeToken<ArrayList<NewsBean>>() {});
						if(newsBeans!=null&&newsBeans.size()>0){
							news.clear();
							news.addAll(newsBeans);
							mAdapter.notifyDataSetChanged();
						}
					}else{
						showErrorResultView();
					}
					break;
				case MORE:
					// Undoes loadMore's increment so the failed page is requested again.
					pageNum--;
					break;
			}
		}
		// Both pull indicators stop after every reply, whether it succeeded or failed.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics use the host activity's class name, started here and ended in onPause.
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
			// Attaching to an activity that lacks FragmentMutualListener throws a
			// ClassCastException.
			fragmentMutualListener = (FragmentMutualListener) activity;
		} catch (Exception e) {
			throw new ClassCastException(activity.toString()+ "must implement fragmentMutualListener");
		}
	}

	@Override
	public void refreshNews(int tag, String type) {
		// Only type "4" with tag 1 reloads page 1 as REFRESH, keeping the tag and date filter.
		if(type.equals("4")&&tag==1){
			showProgressView();
			loadDataType=LoadDataType.REFRESH;
			pageNum=1;
			loadData(null, "getCategoryNews", RequestBll.getCategoryNews(4, pageNum, 10, labId, createTime), false,
					null);
		}
	}

	@Override
	public void filtrateNews(int tag, String type,String time) {
		// Tag 2 stores the date before reloading, so later requests keep using it.
		if(type.equals("4")&&tag==2){
			showProgressView();
			createTime=time;
			loadDataType=LoadDataType.REFRESH;
			pageNum=1;
			loadData(null, "getCategoryNews", RequestBll.getCategoryNews(4, pageNum, 10, labId, createTime), false,
					null);
		}
	}

	@Override
	public void showAndGetType(int tag, String type) {
		// Tag 3 loads the sub-category tree without touching paging; the reply fills the overlay.
		if (type.equals("4")&&tag==3) {
			loadDataType=LoadDataType.NEWSCLASSIFY;
			loadData(null, "getTableAndTags", null, false, "获取新闻二级分类");
		}
	}
	
}
