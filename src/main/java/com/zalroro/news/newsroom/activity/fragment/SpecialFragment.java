/*
 * Shows the general topic (Special) list, paged ten at a time from the same service call as
 * MeTopicFragment but with "0" as the second argument. It still works with no logged-in user by
 * sending empty ids. initView first fills the list from a cache shared by all users, then requests
 * page 1. Pull-to-refresh and footer pulls drive refresh and loadMore, and analyzeResultEntity
 * merges each response into the shared specials list. refreshTopic, the RefreshFragmentListener
 * method, reloads page 1 and also runs after the detail screen returns RESULT_OK.
 */
package com.zalroro.news.newsroom.activity.fragment;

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
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.fragment.BaseFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.newsroom.activity.adapter.SpecialAdapter;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.interfaces.RefreshFragmentListener;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 */
public class SpecialFragment extends BaseFragment implements AdapterView.OnItemClickListener, RefreshFragmentListener {

	private RefreshFragmentListener refreshFragmentListener;
	private ListView listView;
	/**
	 * Backing list shared with the adapter; it is only ever changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private List<Special> specials;
	private SpecialAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	/**
	 * One-based index of the last page requested. It is reset to 1 by firstLoad and refreshTopic.
	 */
	private int pageNum = 1;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = inflater.inflate(R.layout.fragment_special_list_view, null);
	}

	@Override
	public void initData() {
		specials = new ArrayList<Special>();
		mAdapter = new SpecialAdapter(specials, mContext);
	}
	
	@Override
	protected void firstLoad() {
		loadDataType = LoadDataType.FIRSTLOAD;
		pageNum = 1;
		// When App.user is null, both id arguments become empty strings, so the list can load for
		// a signed-out user.
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getTopicLs",
				RequestBll.getTopicLs(App.user == null ? "" : App.user.getId(), "0", App.user == null ? "" : App.user.getId(), pageNum, 10),
				false, null);
	}
	
	@Override
	protected void loadMore() {
		// Advanced before the request. For example, after page 1 this asks for page 2 with size
		// 10; a non-success answer decrements it back to 1 so the same page is retried.
		pageNum++;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getTopicLs",
				RequestBll.getTopicLs(App.user == null ? "" : App.user.getId(), "0", App.user == null ? "" : App.user.getId(), pageNum, 10),
				false, null);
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

		// The no-data view is looked up inside the pull-to-refresh view and may be absent, hence
		// the null check. Tapping it shows progress and restarts from page 1.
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

		// Cached page-1 JSON is drawn at once so the list is not blank while loading, and the
		// progress view is shown only when no cache exists. The network load below runs in both
		// cases and replaces the list on success.
		String strCache = App.getInstance().getDataCache("new4");
		if (strCache != null) {
				List<Special> SpecialBeans = (ArrayList<Special>) AbJsonUtil.fromJson(strCache, new TypeToken<ArrayList<Special>>() {
				});
				if (SpecialBeans != null && SpecialBeans.size() > 0) {
					specials.clear();
					specials.addAll(SpecialBeans);
					mAdapter.notifyDataSetChanged();
				}
		} else {
			showProgressView();
		}

		firstLoad();
	}

	private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
		abPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						SpecialFragment.this.refresh();
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
				});

		abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			public void onFooterLoad(AbPullToRefreshView view) {
				SpecialFragment.this.loadMore();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				getResources().getDrawable(
						R.mipmap.icon_pull_loading));
		abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				getResources().getDrawable(
						R.mipmap.icon_pull_loading));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mContext, SpecialDetailActivity.class);
		intent.putExtra("special", (Special) parent.getAdapter()
				.getItem(position));
		this.startActivityForResult(intent, 1101);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		if(resultCode == Activity.RESULT_OK && requestCode == 1101) {
			// Delegates to refreshTopic, so the reload after the detail screen uses the same
			// REFRESH path as the listener call.
			refreshTopic();
		}
	}

	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);
		// Undoes loadMore's increment for any non-success answer, keeping pageNum equal to the
		// last page that actually loaded.
		if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
			pageNum--;
		}
		if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
			showContentView();
			List<Special> SpecialBeans = null; // 专题数据
			switch (loadDataType) {
				case FIRSTLOAD:
				case REFRESH:
					SpecialBeans = (ArrayList<Special>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<Special>>() {
					});
					// Page-1 JSON is cached under one fixed key, shared by all users. It is read
					// back in initView and when a first load fails.
					App.getInstance().addDataCache("new4", entity.getData());
					// Clearing before the emptiness check makes an empty first page show the
					// no-data view rather than old items.
					specials.clear();
					if (SpecialBeans != null && SpecialBeans.size() > 0) {
						specials.addAll(SpecialBeans);
						mAdapter.notifyDataSetChanged();
						noDataView.setVisibility(View.GONE);
					} else {
						mAdapter.notifyDataSetChanged();
						noDataView.setVisibility(View.VISIBLE);
					}
					break;
				case MORE:
					SpecialBeans = (ArrayList<Special>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<Special>>() {
					});
					if (SpecialBeans != null && SpecialBeans.size() > 0) {
						specials.addAll(SpecialBeans);
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty later page marks the end of the list with a short toast;
						// pageNum keeps its advanced value.
						ToastUtil.showShort(getActivity(), "已加载全部");
					}
					break;
			}
		} else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
			showErrorResultView();
		} else {
			// For statuses other than success and network error, only a first load falls back to
			// the cache, or to the error view when there is none. REFRESH and MORE leave the
			// current list untouched.
			List<Special> newItems = null;
			switch (loadDataType) {
				case FIRSTLOAD:
					String strCache = App.getInstance().getDataCache("new4");
					if (strCache != null) {
						// 利用缓存数据
						newItems = (ArrayList<Special>) AbJsonUtil.fromJson(strCache, new TypeToken<ArrayList<Special>>() {
						});
						if (newItems != null && newItems.size() > 0) {
							specials.clear();
							specials.addAll(newItems);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						// 无缓存显示错误页面
						showErrorResultView();
					}
					break;
			}
		}
		// Both pull indicators are finished whatever the status, so a failure does not leave
		// either one spinning.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void refreshTopic() {
		// Marked REFRESH so the success path replaces the list and rewrites the cache. Resetting
		// pageNum to 1 makes the next loadMore ask for page 2.
		loadDataType = LoadDataType.REFRESH;
		pageNum = 1;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getTopicLs",
				RequestBll.getTopicLs(App.user == null ? "" : App.user.getId(), "0", App.user == null ? "" : App.user.getId(), pageNum, 10),
				false, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page analytics start here and end in onPause, and both are keyed by the hosting
		// activity's class name.
		MobclickAgent.onPageStart(getActivity().getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getName());
	}
}
