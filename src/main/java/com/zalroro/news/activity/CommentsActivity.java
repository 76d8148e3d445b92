/*
 * Lists the comments for one news item, read from the "newsBean" intent extra, in pages of 10 with
 * pull-to-refresh and pull-to-load-more. initData builds the adapter over commentBeans and must
 * run before initView, which sets the adapter on the list and calls firstLoad. analyzeResultEntity
 * switches on loadDataType to replace the list (FIRSTLOAD, REFRESH) or append to it (MORE). The
 * title bar's right button opens MineActivity for a user who passes the permission check.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.NewDetailCommentAdapter;
import com.zalroro.news.bean.CommentBean;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CommentsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private AbPullToRefreshView mAbPullToRefreshView = null;
	private NewDetailCommentAdapter mAdapter;
	/**
	 * Shared with mAdapter, so changes appear after notifyDataSetChanged.
	 */
	private List<CommentBean> commentBeans=new ArrayList<>();
	private ListView listView;
	private NewsBean newsBean;
	/**
	 * 1-based page index: firstLoad resets it to 1, loadMore raises it and a failed MORE response
	 * takes it back down.
	 */
	private int pageNum=1;
	private View noDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_comments);
	}

	@Override
	protected void initView() {
		mTitleView=(TextView)findViewById(R.id.tvTitle);
		mTitleView.setText("评论");
		listView=(ListView)findViewById(R.id.list_view);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);

		mAbPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.mAbPullToRefreshView);
		noDataView = findViewById(R.id.no_data);
		initPullToRefreshView(mAbPullToRefreshView);

		showProgressView();
		firstLoad();
	}

	/**
	 * The adapter is built before the check; when the "newsBean" extra is missing it returns false
	 * without calling super.
	 */
	@Override
	public boolean initData() {
		mAdapter = new NewDetailCommentAdapter(commentBeans, mContext);
		newsBean = (NewsBean) getIntent().getSerializableExtra("newsBean");
		if(newsBean == null)
			return false;
		return super.initData();
	}

	@Override
	protected void firstLoad() {
		loadDataType = LoadDataType.FIRSTLOAD;
		pageNum = 1;
		loadData(null,"getCommentLs",RequestBll.getCommentLs(newsBean.getInfoId(),pageNum,10),false,null);
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		pageNum ++;
		loadData(null,"getCommentLs",RequestBll.getCommentLs(newsBean.getInfoId(),pageNum,10),false,null);
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.tvRight).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (UserBll.checkPermission(mContext))
					startActivity(new Intent(mContext, MineActivity.class));
			}
		});
	}

	/**
	 * Here the spinners are stopped as soon as refresh or loadMore returns, not when
	 * analyzeResultEntity handles the response.
	 */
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
		abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(
				this.getResources().getDrawable(R.mipmap.icon_pull_loading));
		abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(
				this.getResources().getDrawable(R.mipmap.icon_pull_loading));
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
	}

	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);

		if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {

			showContentView();
			switch (loadDataType) {
				case FIRSTLOAD:
				case REFRESH:
					List<CommentBean> commentLs= (ArrayList) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<CommentBean>>(){});
					firstDataView(commentLs, entity);
					break;
				case MORE:
					commentLs= (ArrayList) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<CommentBean>>(){});
					// A null or empty MORE page leaves the list unchanged and shows no message.
					if (commentLs != null && commentLs.size() > 0) {
						commentBeans.addAll(commentLs);
						mAdapter.notifyDataSetChanged();
					}

					break;
				default:
					break;
			}

		}else {
			switch (loadDataType) {
				case FIRSTLOAD:
					break;
				case REFRESH:
					break;
				case MORE:
					// Undoes loadMore's increment so the failed page is asked for again on the
					// next pull.
					pageNum--;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Clears first so a refresh replaces the list; with no data, the no-data view shows over an
	 * empty list.
	 */
	private void firstDataView(List<CommentBean> commentLs, ResultEntity entity){
		commentBeans.clear();
		if (commentLs != null && commentLs.size() > 0) {
			noDataView.setVisibility(View.GONE);
			commentBeans.addAll(commentLs);
			mAdapter.notifyDataSetChanged();
		} else {
			//无评论数据
			noDataView.setVisibility(View.VISIBLE);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Reports page start and resume to Umeng analytics; onPause reports the matching end.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
