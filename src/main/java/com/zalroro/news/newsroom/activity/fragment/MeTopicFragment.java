/*
 * Shows the current user's paged list of topics (Special items), fetched from a remote service ten
 * at a time and backed by a per-user cache. initView builds the list and pull-to-refresh view,
 * then firstLoad requests page 1. Header pulls call refresh and footer pulls call loadMore. Every
 * response comes back through analyzeResultEntity, which replaces or extends the shared specials
 * list shown by the adapter, and which rolls pageNum back when a next-page request fails. Tapping
 * an item opens its detail screen, and an OK result from that screen reloads page 1.
 */
package com.zalroro.news.newsroom.activity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.util.AbJsonUtil;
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
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题
 */
public class MeTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * Backing list handed to the adapter by reference: all updates change it in place and then
	 * call notifyDataSetChanged, so it must not be reassigned after initData.
	 */
	private List<Special> specials;
	private SpecialAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private View noDataView;
	/**
	 * One-based index of the last page requested. firstLoad and an OK return from the detail
	 * screen reset it to 1, and loadMore advances it.
	 */
	private int pageNum = 1;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = inflater.inflate(R.layout.activity_me_topic_listview, null);
	}

	@Override
	public void initData() {
		specials = new ArrayList<Special>();
		mAdapter = new SpecialAdapter(specials, mContext);
	}

	@Override
	public void initView() {
		listView = (ListView) mContentView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
		noDataView = mContentView.findViewById(R.id.no_data);
		initPullToRefreshView(mAbPullToRefreshView);
		// The progress view stays up until analyzeResultEntity switches to the content view or the
		// error view.
		showProgressView();
		firstLoad();
	}
	
	@Override
	protected void firstLoad() {
		loadDataType = LoadDataType.FIRSTLOAD;
		pageNum = 1;
		// Asks for page 1 with a page size of 10. App.user must be non-null here, because getId is
		// called without a check.
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getTopicLs",
				RequestBll.getTopicLs(App.user.getId(), "1", "", pageNum, 10),
				false, null);
	}
	
	@Override
	protected void loadMore() {
		// Advanced before the request so that it asks for the next page. For example, after page 1
		// this asks for page 2; a non-success answer decrements it back to 1, so the next footer
		// pull asks for page 2 again.
		pageNum++;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getTopicLs",
				RequestBll.getTopicLs(App.user.getId(),"1", "", pageNum, 10),
				false, null);
		super.loadMore();
	}

	private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
		abPullToRefreshView
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						MeTopicFragment.this.refresh();
						mAbPullToRefreshView.onHeaderRefreshFinish();
					}
				});

		abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			public void onFooterLoad(AbPullToRefreshView view) {
				MeTopicFragment.this.loadMore();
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
		// The tapped Special is read from the adapter and stored under "special", so Special must
		// be Serializable or Parcelable for this putExtra overload.
		intent.putExtra("special", (Special) parent.getAdapter()
				.getItem(position));
		// Request code 1101 is matched in onActivityResult to reload the list.
		this.startActivityForResult(intent, 1101);
	}
	
	
	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);
		// Undoes loadMore's increment for any non-success answer, so a failed page is requested
		// again rather than skipped.
		if (loadDataType == LoadDataType.MORE && !Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
			pageNum--;
		}
		if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
			showContentView();
			List<Special> SpecialBeans = null; // 专题数据
			//分析对象
			switch (loadDataType) {
				case FIRSTLOAD:
				case REFRESH:
					SpecialBeans = (ArrayList<Special>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<Special>>() {
					});
					// Only page-1 JSON is cached. Its key includes the user id, so each user's
					// fallback list stays separate.
					App.getInstance().addDataCache("new4_" + App.user.getId(), entity.getData());
					// Clearing before the emptiness check means an empty or unparsable first page
					// empties the list and shows the no-data view instead of leaving old items.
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
						// An empty later page is treated as the end of the list; pageNum stays
						// advanced.
						ToastUtil.showLong(mContext, "已加载全部");
					}
					break;
			}

		} else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
			showErrorResultView();
		} else {
			// Other non-success statuses change the screen only on first load. The cached page-1
			// JSON is shown if it exists, otherwise the error view; a REFRESH or MORE result
			// leaves the list as it was.
			List<Special> SpecialBeans = null;
			switch (loadDataType) {
				case FIRSTLOAD:
					String strCache = App.getInstance().getDataCache("new4_" + App.user.getId());
					if (strCache != null) {
						SpecialBeans = (ArrayList<Special>) AbJsonUtil.fromJson(strCache, new TypeToken<ArrayList<Special>>() {
						});
						if (SpecialBeans != null && SpecialBeans.size() > 0) {
							specials.clear();
							specials.addAll(SpecialBeans);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						showErrorResultView();
					}

					break;
			}
		}
		// Both pull indicators are finished on every outcome, so neither keeps spinning after a
		// failure.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getActivity();
		if(resultCode == Activity.RESULT_OK && requestCode == 1101) {
			loadDataType = LoadDataType.REFRESH;
			// Reloads page 1 as a REFRESH, so the success path replaces the list and rewrites the
			// cache.
			pageNum = 1;
			loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService",
					"getTopicLs",
					RequestBll.getTopicLs(App.user.getId(),"1", "", pageNum, 10),
					false, null);
		}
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
