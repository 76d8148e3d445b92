/*
 * Paged list fragment on top of BaseFragment: its content view is a layout holding a ListView, and
 * first, refresh and "more" loads go through abstract hooks that subclasses implement. Scrolling
 * to the bottom calls moreListData, and analyzeResultEntity routes results by loadDataType to
 * firstOrRefreshSuccess or moreSuccess while tracking progress in loadState. A first load runs
 * from initView when loadDataImmeditely is set, or from onResume while loadState is still NOLOAD.
 */
package com.zalroro.news.fragment;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.zalroro.news.R;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataState;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;

public abstract class BaseListViewFragment extends BaseFragment implements
		OnItemClickListener {
	protected Activity activity;
	protected ListView listView;

	protected View mHeaderView;
	protected View mFooterView;
	protected boolean isLastPage;// 是否是最后一页
	public String code;
	/**
	 * Declared again here, so this class reads its own loadDataType; BaseFragment's refresh() and
	 * loadMore() set the base class's field instead.
	 */
	protected LoadDataType loadDataType = LoadDataType.FIRSTLOAD;
	protected LoadDataState loadState = LoadDataState.NOLOAD;
	public int page = 1;
	public int lastVisibleIndex = 0;
	/**
	 * Incremented before each "more" request, so after two such loads it is 3.
	 */
	protected int pageSize = 1;
	protected int lastPosition = 0;
	protected int firstVisibleIndex = 0;

	protected boolean hasFooter;
	protected boolean hasHeader;

	private boolean loadDataImmeditely;

	public BaseListViewFragment(boolean loadDataImmeditely) {
		this.loadDataImmeditely = loadDataImmeditely;
	}

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		// The content view must exist before initView, which looks up list_view inside it.
		mContentView = inflater.inflate(getContentViewLayout(), null);
		initView();
	}

	protected int getContentViewLayout() {
		return R.layout.common_refresh_list_view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void initData() {

	}

	@Override
	public void initView() {
		// The layout from getContentViewLayout must contain a ListView with id list_view.
		listView = (ListView) mContentView.findViewById(R.id.list_view);
		listView.setSoundEffectsEnabled(false);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// The shared app.fetching flag stops a second "more" request until
					// analyzeResultEntity clears it. It triggers only when scrolling stops at the
					// end of the list.
					if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
							&& lastPosition >= absListView.getCount() - 1 && !app.fetching) {
					app.fetching = true;
					if (!isLastPage) {
					pageSize++;
					moreListData();
				}
			}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				firstVisibleIndex = firstVisibleItem;
				// Index of the last visible row: first visible 5 with 8 visible gives 12, which
				// meets the bottom check when getCount() is 13, headers and footers included.
				lastPosition = firstVisibleItem + visibleItemCount - 1;
			}
		});

		initFootView();
		initHeaderView();

		// Header and footer are attached only if the subclass set hasFooter or hasHeader
		// beforehand; a header also needs initHeaderView overridden to assign mHeaderView.
		addFootView();
		addHeaderView();

		setListViewEmptyAdapter();

		if (loadDataImmeditely) {
			firstListData();
		}
	}

	protected void initFootView() {
		mFooterView = LayoutInflater.from(getActivity()).inflate(
				R.layout.footer_view, null);
	}

	protected void addFootView() {
		if (hasFooter)
			listView.addFooterView(mFooterView);
	}

	protected void initHeaderView() {

	}

	protected void addHeaderView() {
		if (hasHeader) {
			listView.addHeaderView(mHeaderView);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeLoad();
	}

	@Override
	public void onResumeLoad() {
		super.onResumeLoad();
		// Loads on resume only while attached and before any load started; once loadState leaves
		// NOLOAD, later resumes skip this.
		if(activity != null && loadState == LoadDataState.NOLOAD ) {
			firstListData();
		}
	}

	@Override
	protected void onNetworkInvalidViewClick() {
		firstListData();
	}

	@Override
	protected void onErrorResultViewClick() {
		firstListData();
	}

	protected void firstListData() {
		loadDataType = LoadDataType.FIRSTLOAD;
		refreshList(true);
	}

	protected void refreshList(boolean isFirst) {
		// Only a first load covers the screen with the progress overlay; refreshList(false) keeps
		// the current content visible.
		if (isFirst) {
			showProgressView();
		}
		loadState = LoadDataState.LOADING;
		firstOrRefreshListViewData();
	}

	protected abstract void firstOrRefreshListViewData();
	protected abstract void moreListViewData();
	protected abstract void initViewWitchCacheData();
	protected abstract boolean isAbleCache();
	protected abstract String getCacheKey();

	// Must has data adapter
	protected abstract void setListViewEmptyAdapter();

	private void moreListData() {
		loadDataType = LoadDataType.MORE;
		loadState = LoadDataState.LOADING;
		moreListViewData();
	}

	@Override
	public void analyzeResultEntity(ResultEntity resultEntity) {
		// Cleared on every result, success or failure, so the next stop at the bottom can request
		// another page.
		app.fetching = false;
		if (Constants.ResponseStatus.SUCCESS == resultEntity.getStatus()) {
			loadState = LoadDataState.LOADSUCCESS;
			switch (loadDataType) {
			case FIRSTLOAD:
			case REFRESH:
				firstOrRefreshSuccess(resultEntity);
				break;
			case MORE:
				moreSuccess(resultEntity);
				break;
			}
		} else {
			loadState = LoadDataState.LOADFAIL;
			// A failed FIRSTLOAD replaces the content with the message view showing getMsg(); a
			// failed REFRESH leaves the views unchanged.
			switch (loadDataType) {
			case FIRSTLOAD:
				showMessageView(resultEntity.getMsg());
				break;
			case MORE:
				app.fetching = false;
				break;

			}
		}
	}

	protected abstract void firstOrRefreshSuccess(ResultEntity resultEntity);

	protected abstract void moreSuccess(ResultEntity resultEntity);

}
