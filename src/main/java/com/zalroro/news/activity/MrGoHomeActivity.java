/*
 * Shows a paged news list for one tag passed in the "newsTypeBean" extra, with pull-down refresh,
 * pull-up paging and a button that opens the tag's topic. initData requires the extra and builds
 * the shared news list and adapter. initView wires the views and triggers the first load.
 * analyzeResultEntity reads the inherited loadDataType to decide whether a parsed page replaces
 * the list (first load, refresh) or is appended to it (more). It also keeps pageNum in step with
 * the pages that actually arrived.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.NewsAdapter;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bean.NewsRelassifyBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 先生回家
 * 
 */
public class MrGoHomeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	// 下拉刷新和上拉加载视图
	private ListView listView;
	private AbPullToRefreshView mAbPullToRefreshView = null;

	private RelativeLayout errorLayout;// 加载错误时显示界面

	private LinearLayout progressLayout;

	private TextView mRight;

	// 资讯
	private TextView mTitle;
	private NewsAdapter mAdapter;
	/**
	 * Backing list shared with mAdapter; it is changed in place and the adapter notified, so it
	 * must stay the same object the adapter was built with.
	 */
	private List<NewsBean> news;

	private NewsRelassifyBean newsRelassifyBean;

	/**
	 * 1-based page index sent with each request; the page size is fixed at 10 in both request
	 * calls below.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mr_go_home);
	}

	@Override
	protected boolean initData() {

		// The tag bean comes from the launching list screen; without it there is no tag id to
		// query, so setup reports failure by returning false before the list and adapter exist.
		newsRelassifyBean = (NewsRelassifyBean) getIntent().getSerializableExtra("newsTypeBean");
		if (newsRelassifyBean == null) {
			ToastUtil.showShort(mContext, "获取数据失败");
			return false;
		}

		news = new ArrayList<NewsBean>();
		mAdapter = new NewsAdapter(news, mContext);

		return super.initData();
	}

	@Override
	protected void firstLoad() {
		loadDataType = LoadDataType.FIRSTLOAD;
		// Reset to page 1 so a retry starts over, e.g. after paging to 3 a retry from the error
		// layout asks for page 1 again.
		pageNum = 1;
		loadData("http://203.0.113.10/cbtt/service/IAppNewsWebService", "getInfoBytags", RequestBll.getInfoBytags(newsRelassifyBean.getTagId(), pageNum, 10), false, "获取资讯");
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		// Advanced before the request; analyzeResultEntity steps it back if the page comes back
		// empty or fails, so a failed page 4 leaves pageNum at 3 and the next pull asks for 4
		// again.
		pageNum++;
		loadData("http://203.0.113.10/cbtt/service/IAppNewsWebService", "getInfoBytags", RequestBll.getInfoBytags(newsRelassifyBean.getTagId(), pageNum, 10), false, "获取资讯");
	}

	@Override
	protected void initView() {
		// 返回
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 标题
		mTitle = (TextView) findViewById(R.id.tvTitle);
		// 专题
		mRight = (TextView) findViewById(R.id.text_Right);
		mRight.setText("进入专题");
		// The title falls back to the fixed heading when the tag name is null or empty.
		if (newsRelassifyBean.getTagName() != null && !"".equals(newsRelassifyBean.getTagName())) {
			mTitle.setText(newsRelassifyBean.getTagName());
		} else {
			mTitle.setText("先生回家");
		}

		errorLayout = (RelativeLayout) findViewById(R.id.error_layout); // 加载错误时显示界面

		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		// Progress shows until a response arrives; analyzeResultEntity hides it after a successful
		// first load or refresh and after any failure.
		progressLayout.setVisibility(View.VISIBLE);

		listView = (ListView) findViewById(R.id.list_view);
		// 设置adpater
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		initPullToRefreshView(mAbPullToRefreshView);
		// noDataView is an inherited field; it is looked up inside the pull-to-refresh view and
		// toggled by analyzeResultEntity.
		noDataView = mAbPullToRefreshView.findViewById(R.id.no_data);

		// 进入专题
		mRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The topic screen opens only when the tag carries a topic; otherwise a toast says
				// there is none.
				if (newsRelassifyBean.getTopic() != null) {
					Intent intent = new Intent(mContext, SpecialDetailActivity.class);
					intent.putExtra("special", newsRelassifyBean.getTopic());
					startActivity(intent);
				} else {
					ToastUtil.showShort(mContext, "暂无专题");
				}
			}
		});
		// 加载错误，再次加载
		errorLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error layout swaps it for the progress layout and restarts from page
				// 1.
				progressLayout.setVisibility(View.VISIBLE);
				errorLayout.setVisibility(View.GONE);
				firstLoad();
			}
		});

		// The first request is sent only after the views exist, because the response handler
		// writes to the list, the adapter and these layouts.
		firstLoad();
	}

	private void initPullToRefreshView(AbPullToRefreshView abPullToRefreshView) {
		abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				refresh();
				mAbPullToRefreshView.onHeaderRefreshFinish();
			}
		});

		abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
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
		Intent intent = new Intent(mContext, NewDetailActivity.class);
		// The adapter item at the tapped position is passed whole as the "news" extra to the
		// detail screen.
		intent.putExtra("news", (NewsBean) parent.getAdapter().getItem(position));
		startActivity(intent);
	}

	@Override
	protected void analyzeResultEntity(ResultEntity ResultEntity) {
		super.analyzeResultEntity(ResultEntity);

		// The data is parsed as a JSON array of NewsBean; a null or empty first-load or refresh
		// page shows the no-data view and keeps the current list.
		if (Constants.ResponseStatus.SUCCESS.equals(ResultEntity.getStatus())) {
			List<NewsBean> newsBeans;
			switch (loadDataType) {
			case FIRSTLOAD:

				newsBeans = (ArrayList<NewsBean>) AbJsonUtil.fromJson(ResultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
				});
				if (newsBeans == null || newsBeans.size() <= 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					// Replacing rather than appending keeps a refresh from duplicating items
					// already shown.
					news.clear();
					news.addAll(newsBeans);
					mAdapter.notifyDataSetChanged();
					noDataView.setVisibility(View.GONE);
				}
				progressLayout.setVisibility(View.GONE);
				break;

			case REFRESH:
				List<NewsBean> beansList = (ArrayList<NewsBean>) AbJsonUtil.fromJson(ResultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
				});
				if (beansList == null || beansList.size() <= 0) {
					noDataView.setVisibility(View.VISIBLE);
				} else {
					news.clear();
					news.addAll(beansList);
					mAdapter.notifyDataSetChanged();
					noDataView.setVisibility(View.GONE);
				}
				progressLayout.setVisibility(View.GONE);
				break;
			case MORE:
				newsBeans = (ArrayList<NewsBean>) AbJsonUtil.fromJson(ResultEntity.getData(), new TypeToken<ArrayList<NewsBean>>() {
				});
				if (newsBeans != null && newsBeans.size() > 0) {
					news.addAll(newsBeans);
					mAdapter.notifyDataSetChanged();
					noDataView.setVisibility(View.GONE);
				} else {
					// An empty page means there is nothing further, so the counter goes back to
					// the last page that had data.
					pageNum--;
					ToastUtil.showShort(mContext, "已加载全部");
				}

				break;
			default:
				break;

			}

		} else {
			// Only load-more advanced pageNum before its request, so only it is rolled back here.
			if (loadDataType == LoadDataType.MORE) {
				pageNum--;
			}
			errorLayout.setVisibility(View.VISIBLE);
			progressLayout.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 友盟页面跳转
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// 友盟页面跳转
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

}
