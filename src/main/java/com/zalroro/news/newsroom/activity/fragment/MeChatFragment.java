/*
 * Shows the signed-in user's own entries as a paged list, with delete and like/unlike actions, and
 * keeps the raw JSON of page 1 in the app data cache under "mine". initView fills the list from
 * that cache at once and still requests page 1, and the later reply overwrites both the list and
 * the cache. Every request goes through loadData, and analyzeResultEntity picks its branch from
 * the shared loadDataType, so that field must be set before each call. If a first load fails with
 * a status other than a network error, the cached list is shown again. A successful publish result
 * from another screen triggers a full refresh.
 */
package com.zalroro.news.newsroom.activity.fragment;

import android.app.Activity;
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
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.fragment.BaseFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.ExpertMineDetailActivity;
import com.zalroro.news.newsroom.activity.adapter.PersonMineAdapter;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.view.DeletePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 我的 页面
 */
public class MeChatFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	private PersonMineAdapter mAdapter;
	private AbPullToRefreshView mAbPullToRefreshView = null;
	private List<MineBean> mineBeans;
	private RelativeLayout nodataLayout;
	private User user;

	private int selectIndex = -1;
	private int pageNum = 1;

	//发布成功 请求 页面的标志
	private int PUBLISH_PAGE = 102;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = inflater.inflate(R.layout.activity_person_mine, null);
	}

	@Override
	public void initData() {
		// The list and adapter exist only when a user is signed in, and initView and the handlers
		// use both without a null check.
		user = App.user;
		if (user != null) {
			mineBeans = new ArrayList<>();
			mAdapter = new PersonMineAdapter(mineBeans, mContext, collectEditInterface);
		}
	}

	@Override
	protected void firstLoad() {
		loadDataType = LoadDataType.FIRSTLOAD;
		pageNum = 1;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getMyEditorView", RequestBll.getMyEditorView(App.user.getId(), pageNum,10), false, null);
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		pageNum += 1;
		loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getMyEditorView", RequestBll.getMyEditorView(App.user.getId(), pageNum, 10), false, null);
	}

	@Override
	public void initView() {
		nodataLayout = (RelativeLayout) mContentView.findViewById(R.id.nodata_layout);
		listView = (ListView) mContentView.findViewById(R.id.list_view);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		mAbPullToRefreshView = (AbPullToRefreshView) mContentView.findViewById(R.id.mAbPullToRefreshView);
		initPullToRefreshView(mAbPullToRefreshView);
		// With a cached page the list shows right away and the progress view is skipped; with no
		// cache the progress view stays until the network reply.
		String data = App.getInstance().getDataCache("mine");
		if (data != null) {
			List<MineBean> mineBeans = (ArrayList<MineBean>) AbJsonUtil.fromJson(data, new TypeToken<ArrayList<MineBean>>() {});
			if (mineBeans != null && mineBeans.size() > 0) {
				this.mineBeans.clear();
				this.mineBeans.addAll(mineBeans);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			//获取数据
			showProgressView();
		}

		// Runs even after cached data is shown, so the list is always checked against the server.
		firstLoad();
	}

	private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
		abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Unlike the footer path, nothing closes the header here; analyzeResultEntity
				// closes it when the reply arrives.
				refresh();
			}
		});

		abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			public void onFooterLoad(AbPullToRefreshView view) {
				loadMore();
			}
		});
		abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));
		abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.mipmap.icon_pull_loading));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MineBean mineBean = (MineBean) parent.getAdapter().getItem(position);
		if("1".equals(mineBean.getSenior_flag())){
			Intent intent = new Intent(mContext,ExpertMineDetailActivity.class);
			intent.putExtra("mineBean",mineBean);
			startActivity(intent);
		}
	}

	/**
	 * Row callback handed to the adapter; each action expects exactly {Integer row position,
	 * MineBean} and ignores any other argument count.
	 */
	CollectEditInterface collectEditInterface = new CollectEditInterface() {
		@Override
		public void remove(Object... objects) {
			DeletePopupWindow deletePopupWindow = new DeletePopupWindow(mContext, new DeletePopupWindow.ClickCallback() {
				@Override
				public void delete() {
					if (objects != null && objects.length > 0 && objects.length == 2) {
						selectIndex = (Integer) objects[0];
						MineBean mineBean = (MineBean) objects[1];
						loadDataType = LoadDataType.DELETE;
						// If the bean or its id is null, no request is sent, but selectIndex and
						// loadDataType remain set from the lines above.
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
				// Like sends flag "0", and cancelPraise sends "1" through the same call.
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
			switch (loadDataType) {
				case FIRSTLOAD:
					List<MineBean> mineBeans = (ArrayList<MineBean>) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<MineBean>>() {
					});
					// The raw data string is cached before the count check, so an empty page 1
					// also replaces the cache.
					App.getInstance().addDataCache("mine", resultEntity.getData());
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
					App.getInstance().addDataCache("mine", resultEntity.getData());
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
					if (mineBeanLs == null || mineBeanLs.size() < 1) {
						// An empty page undoes the increment: after pages 1 to 3, an empty page 4
						// sets pageNum back to 3, so the next load-more asks for page 4 again.
						pageNum -= 1;
						ToastUtil.showLong(mContext, "已加载全部");
					} else {
						this.mineBeans.addAll(mineBeanLs);
						mAdapter.notifyDataSetChanged();
					}
					break;
				case DELETE:
					// Removes the row recorded by the delete confirmation, then resets selectIndex
					// to -1 so a later DELETE reply removes nothing extra.
					if (selectIndex >= 0) {
						this.mineBeans.remove(selectIndex);
						selectIndex = -1;
					}
					mAdapter.notifyDataSetChanged();
					break;
			}
		} else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
			// On a network error only a load-more is rolled back, and the error view replaces the
			// list even when cached rows are showing.
			if (loadDataType == LoadDataType.MORE) {
				pageNum -= 1;
			}
			showErrorResultView();
		} else {
			switch (loadDataType) {
				case FIRSTLOAD:
					// Falls back to the cached page 1; the error view appears only when nothing is
					// cached, and a cached empty list leaves the current rows unchanged.
					String data = App.getInstance().getDataCache("mine");
					if (data != null) {
						List<MineBean> mineBeans = (ArrayList<MineBean>) AbJsonUtil.fromJson(data, new TypeToken<ArrayList<MineBean>>() {});
						if (mineBeans != null && mineBeans.size() > 0) {
							this.mineBeans.clear();
							this.mineBeans.addAll(mineBeans);
							mAdapter.notifyDataSetChanged();
						}
					} else {
						showErrorResultView();
					}
					break;
				case SUPPORT:
					// A failed like shows the server message, and a failed unlike is silent.
					showShortToast(resultEntity.getMsg());
					break;
				case NOSUPPORT:
					break;
				case MORE:
					pageNum -= 1;
					break;
			}
		}


		// Both pull indicators are closed after every reply, including the header that
		// onHeaderRefresh leaves open.
		mAbPullToRefreshView.onHeaderRefreshFinish();
		mAbPullToRefreshView.onFooterLoadFinish();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getActivity();
		// Only an OK result for the publish request code reloads; pageNum goes back to 1 and the
		// REFRESH branch replaces the list and the cache.
		if (Activity.RESULT_OK == resultCode && requestCode == PUBLISH_PAGE) {
			//发布成功返回的跳转页, 全部刷新
			loadDataType = LoadDataType.REFRESH;
			pageNum = 1;
			loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getMyEditorView", RequestBll.getMyEditorView(App.user.getId(), pageNum,10), false, null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking uses the host activity's class name, with a matching end call in
		// onPause.
		MobclickAgent.onPageStart(getActivity().getClass().getName()); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getActivity().getClass().getName());
	}
}
