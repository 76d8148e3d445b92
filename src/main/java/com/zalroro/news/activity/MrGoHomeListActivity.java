/*
 * Lists the tags of a channel passed in the "channel" extra and opens each tag's content on tap.
 * initData requires the channel and builds the shared list and adapter, and initView fills that
 * list straight from the channel's tags. A tap routes on the tag type to either the person
 * carousel or the tag's news list.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.zalroro.news.R;
import com.zalroro.news.adapter.MrGoHomeAdapter;
import com.zalroro.news.bean.NewsChannel;
import com.zalroro.news.bean.NewsRelassifyBean;
import com.zalroro.news.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 先生回家(二级列表栏目)
 * 
 */
public class MrGoHomeListActivity extends BaseActivity {

	private NewsChannel newsChannel;

	private ListView mListView;

	private LinearLayout dataLayout;
	private LinearLayout progressLayout;

	private MrGoHomeAdapter mAdapter;
	/**
	 * Shared with mAdapter and refilled in place, so the adapter sees the changes after
	 * notifyDataSetChanged.
	 */
	private List<NewsRelassifyBean> newsType;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.mr_go_hom_list);
	}

	@Override
	protected boolean initData() {
		// Without the channel there are no tags to list, so setup reports failure by returning
		// false.
		newsChannel = (NewsChannel) getIntent().getSerializableExtra("channel");
		if (newsChannel == null) {
			ToastUtil.showShort(mContext, "获取数据失败");
			return false;
		}

		newsType = new ArrayList<NewsRelassifyBean>();
		mAdapter = new MrGoHomeAdapter(newsType, mContext);

		return super.initData();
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

		dataLayout = (LinearLayout) findViewById(R.id.nodata_layout);
		progressLayout = (LinearLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.VISIBLE);

		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setAdapter(mAdapter);
		// Cleared before filling so the list holds only this channel's tags.
		newsType.clear();
		// The tags arrive with the channel, so nothing is fetched. With no tags, the progress
		// layout is hidden and the no-data layout is shown.
		if (newsChannel.getTags() != null && newsChannel.getTags().size() > 0) {
			newsType.addAll(newsChannel.getTags());
			mAdapter.notifyDataSetChanged();
			progressLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
		} else {
			progressLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.VISIBLE);
		
		}

		// listView点击事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRelassifyBean newsTypeBean = (NewsRelassifyBean) parent.getItemAtPosition(position);
				// Type "1" opens the person carousel, which takes no extra and loads its own data.
				// Any other type, including null, opens the news list with the tag as
				// "newsTypeBean", the extra that screen requires.
				if ("1".equals(newsTypeBean.getTagType())) {
					Intent intent = new Intent(mContext, MrGoHomeImagesActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, MrGoHomeActivity.class);
					intent.putExtra("newsTypeBean", newsTypeBean);
					startActivity(intent);
				}
			}
		});

	}

}
