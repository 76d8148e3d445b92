/*
 * Shows the signed-in user's topic entries as a paged list with pull-to-refresh and load-more,
 * plus delete and like/unlike actions on each row. Every request goes through the base class's
 * loadData, and the result comes back in analyzeResultEntity. That method picks its branch from
 * the shared loadDataType field, so each caller must set loadDataType before it calls loadData.
 * pageNum tracks the last page asked for, with 10 items per page, and selectIndex carries a row
 * position from the delete confirmation to the success handler.
 */
package com.zalroro.news.newsroom.activity.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.fragment.BaseFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.ExpertMineDetailActivity;
import com.zalroro.news.newsroom.activity.adapter.JoinTopicAdapter;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.view.DeletePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class JoinTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private JoinTopicAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private List<MineBean> mineBeans;
	private RelativeLayout nodataLayout;

	/**
	 * Holds the position of the row waiting to be deleted, and -1 when none is waiting; the DELETE
	 * success branch removes this index and resets it to -1.
	 */
	private int selectIndex = -1;
	/**
	 * One-based page number sent with page size 10; firstLoad resets it to 1, loadMore raises it,
	 * and a failed MORE request lowers it again.
	 */
	private int pageNum = 1;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = inflater.inflate(R.layout.fragment_join_topic_list, null);
	}

	@Override
	public void initData() {
		// The adapter gets this same list instance, and analyzeResultEntity changes it in place
		// (clear/addAll/remove) before it calls notifyDataSetChanged, so this field must not be
		// reassigned.
		mineBeans = new ArrayList<>();
		mAdapter = new JoinTopicAdapter(mineBeans, mContext, collectEditInterface);
	}

	@Override
	public void initView() {
		nodataLayout = (RelativeLayout) mContentView.findViewById(R.id.nodata_layout);
		listView = (ListView) mContentView.findViewById(R.id.list_view);
		listView.setOnItemClickListener(this);
		listView.setAdapter(mAdapter);
		mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
		initPullToRefreshView(mAbPullToRefreshView);
		// 获取数据
		showProgressView();
		// Always starts from page 1, and the progress view shown above stays until
		// analyzeResultEntity swaps in content or error.
		firstLoad();
	}

	protected void firstLoad() {
		loadDataType = LoadDataType.FIRSTLOAD;
		pageNum = 1;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getMyTopicEditor", RequestBll.getMyTopicEditor(App.user.getId(), pageNum,10), false, null);
	}

	/**
	 * Raises pageNum before the request, so pages 1 and 2 already loaded lead to a request for
	 * page 3; if that request fails, analyzeResultEntity sets pageNum back to 2.
	 */
	protected void loadMore() {
		super.loadMore();
		pageNum++;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getMyTopicEditor", RequestBll.getMyTopicEditor(App.user.getId(), pageNum, 10), false, null);
	}

	private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
		abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			public void onHeaderRefresh(AbPullToRefreshView view) {
				refresh();
				// The header indicator is closed as soon as the request is sent, and
				// analyzeResultEntity closes it again when the reply arrives.
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});

		abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			public void onFooterLoad(AbPullToRefreshView view) {
				loadMore();
				mAbPullToRefreshView.onFooterLoadFinish();
			}
		});
		abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));
		abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MineBean mineBean = (MineBean) parent.getAdapter().getItem(position);
		// Only rows whose senior_flag is exactly "1" open the detail screen; clicks on other rows
		// do nothing.
		if("1".equals(mineBean.getSenior_flag())){
			Intent intent = new Intent(mContext,ExpertMineDetailActivity.class);
			// Passing the bean as an extra needs MineBean to be Serializable or Parcelable.
			intent.putExtra("mineBean",mineBean);
			startActivity(intent);
		}
	}

	/**
	 * As an instance field initializer it is set at construction, which is before initData hands
	 * it to the adapter.
	 */
	CollectEditInterface collectEditInterface = new CollectEditInterface() {
		@Override
		public void remove(Object... objects) {

			// The delete request is sent only after the user confirms in the popup.
			DeletePopupWindow deletePopupWindow = new DeletePopupWindow(mContext, new DeletePopupWindow.ClickCallback() {
				@Override
				public void delete() {
					// Expects exactly {Integer row position, MineBean}, and any other argument
					// count is ignored; with {3, bean}, selectIndex becomes 3 and row 3 is removed
					// once the server confirms.
					if (objects != null && objects.length > 0 && objects.length == 2) {
						selectIndex = (Integer) objects[0];
						MineBean mineBean = (MineBean) objects[1];
						loadDataType = LoadDataType.DELETE;
						// If the bean or its id is null, no request is sent, yet selectIndex and
						// loadDataType stay set from the lines above.
						if (mineBean != null && mineBean.getId() != null) {
							loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "delEditorByCustId", RequestBll.delEditorByCustId(App.user.getId(), mineBean.getId()), false, null);
						}
					}
				}
			});
			deletePopupWindow.show(getActivity());
		}

		@Override
		public void praise(Object... objects) {
			if (objects != null && objects.length > 0 && objects.length == 2) {
				MineBean mineBean = (MineBean) objects[1];
				loadDataType = LoadDataType.SUPPORT;
				// Sends flag "0" for a like; cancelPraise uses the same call with "1".
				loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike", RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "0"), false, null);
			}
		}

		@Override
		public void cancelPraise(Object... objects) {
			if (objects != null && objects.length > 0 && objects.length == 2) {
				MineBean mineBean = (MineBean) objects[1];
				loadDataType = LoadDataType.NOSUPPORT;
				loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLike", RequestBll.addPostLike(App.user.getId(), App.user.getAccount(), mineBean.getId(), "1"), false, null);
			}
		}
	};

	@Override
	protected void analyzeResultEntity(ResultEntity resultEntity) {
		super.analyzeResultEntity(resultEntity);
		// ResultEntity 网络状态标记
		if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
			showContentView();
			// The list is replaced for FIRSTLOAD and REFRESH, appended for MORE and trimmed for
			// DELETE; SUPPORT and NOSUPPORT have no case here, so a successful like only calls
			// showContentView.
			switch (loadDataType) {
				case FIRSTLOAD:
					List<MineBean> mineBeans = (ArrayList<MineBean>) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {
					});
					this.mineBeans.clear();
					if (mineBeans != null && mineBeans.size() > 0) {
						this.mineBeans.addAll(mineBeans);
						mAdapter.notifyDataSetChanged();
						nodataLayout.setVisibility(View.GONE);
					} else {
						mAdapter.notifyDataSetChanged();
						nodataLayout.setVisibility(View.VISIBLE);
					}
					break;
				case REFRESH:
					List<MineBean> newsBeanLs = (ArrayList<MineBean>) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {
					});
					this.mineBeans.clear();
					if (newsBeanLs != null && newsBeanLs.size() > 0) {
						this.mineBeans.addAll(newsBeanLs);
						mAdapter.notifyDataSetChanged();
						nodataLayout.setVisibility(View.GONE);
					} else {
						mAdapter.notifyDataSetChanged();
						nodataLayout.setVisibility(View.VISIBLE);
					}
					break;
				case MORE:
					List<MineBean> mineBeanLs = (ArrayList<MineBean>) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {
					});
					// An empty or unparseable page only shows the all-loaded toast, and pageNum
					// keeps the raised value.
					if (mineBeanLs == null || mineBeanLs.size() < 1) {
						ToastUtil.showLong(mContext, "已加载全部");
					} else {
						this.mineBeans.addAll(mineBeanLs);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case DELETE:
					if (selectIndex >= 0) {
						this.mineBeans.remove(selectIndex);
						selectIndex = -1;
					}
					mAdapter.notifyDataSetChanged();
					break;
			}
		} else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
			// On a network error only a load-more is rolled back, and the error view is shown in
			// every case.
			if (loadDataType == LoadDataType.MORE) {
				pageNum--;
			}
			showErrorResultView();
		} else {
			// For a status that is neither success nor network error, a first load shows the error
			// view, a like shows the server message, and a load-more rolls pageNum back.
			switch (loadDataType) {
				case FIRSTLOAD:
					showErrorResultView();
					break;
				case SUPPORT:
					showShortToast(resultEntity.getMsg());
					break;
				case NOSUPPORT:
					break;
				case MORE:
					pageNum--;
					break;
			}
		}
		// Both pull indicators are closed whatever the outcome, so a stuck header or footer never
		// remains.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page-view analytics are keyed by the host activity's class name, with a matching end
		// call in onPause.
		MobclickAgent.onPageStart(getActivity().getClass().getName()); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getName());
	}
}
