/*
 * Lets the user pick which news channels to follow in a grid, and saves that choice. initView
 * fills mChannels (every channel) and mChooseList (the current subscriptions) from CommonData, or
 * else from the "new7"/"new11" caches, or else from a server load that analyzeResultEntity
 * handles. Each path marks the subscribed entries of mChannels by id before giving the list to the
 * adapter. Tapping a cell toggles isSubscribed on that NewsChannel and shows its name and
 * description. Save rebuilds the subscribed list from mChannels and writes it to CommonData and
 * the "new11" cache only when it differs from mChooseList, returning RESULT_OK or RESULT_CANCELED.
 */
package com.zalroro.news.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.NewsAddChannelEditAdapter;
import com.zalroro.news.bean.NewsChannel;
import com.zalroro.news.data.CommonData;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsAddChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private GridView mGridView;

	/** 栏目编辑适配器 */
	private NewsAddChannelEditAdapter mEditAdapter;
	/**
	 * Every channel shown in the grid; its isSubscribed flags are the state the user edits, and
	 * the Save handler reads them back from this list.
	 */
	private List<NewsChannel> mChannels;
	/**
	 * The subscriptions as they stood when the screen opened; the Save handler compares the new
	 * list against it to decide whether anything changed.
	 */
	private List<NewsChannel> mChooseList;
	private TextView cTitle,cDescribe;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_news_addchannel);
	}
	
	@Override
	protected void initView() {
		mTitleView = (TextView) findViewById(R.id.tvTitle);
		mTitleView.setText("添加栏目");
		
		mTvRight = (TextView) findViewById(R.id.tvRight);
		mTvRight.setText("保存");
		mTvRight.setTextColor(getResources().getColor(R.color.text_red));
		mTvRight.setVisibility(View.VISIBLE);
		
		 cTitle = (TextView) findViewById(R.id.c_title);
		 cDescribe = (TextView) findViewById(R.id.c_describe);
		
		mGridView = (GridView) findViewById(R.id.grid_news_addchannel);
		mChannels = new ArrayList<NewsChannel>();
		mChooseList = new ArrayList<NewsChannel>();
		// Channel lists come from CommonData first, then from the "new7"/"new11" caches, and from
		// the server only when a cache is missing.
		if(CommonData.getInstance().getNewsAddedList() == null ||CommonData.getInstance().getNewsChannels() == null){
			
			String allChannel = App.getInstance().getDataCache("new7");
			String cmChannel = App.getInstance().getDataCache("new11");
			// If either cache is missing, the grid stays without an adapter until
			// analyzeResultEntity handles the FIRSTLOAD reply.
			if(allChannel == null ||cmChannel == null){
				loadDataType = LoadDataType.FIRSTLOAD;
				loadData(null, "getAllTableAndTags", null, false, "获取新闻栏目");
			}else{
				mChannels = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(allChannel, new TypeToken<ArrayList<NewsChannel>>() {
				});
				mChooseList = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(cmChannel, new TypeToken<ArrayList<NewsChannel>>() {
				});
				//将已勾选的栏目在全部栏目中设为勾选状态
				for(int i=0;i<mChooseList.size();i++){
					// Matches by id and stops at the first hit; a chosen id with no match in
					// mChannels is skipped.
					for(int j=0;j<mChannels.size();j++){
						if(mChannels.get(j).getId().equals(mChooseList.get(i).getId())){
							mChannels.get(j).setIsSubscribed(true);
							break;
						}
					}
				}	
				mEditAdapter = new NewsAddChannelEditAdapter(this, mChannels);
				mGridView.setAdapter(mEditAdapter);
			}
	
		}else{
			// The channels are copied through JSON, so setIsSubscribed below does not change the
			// NewsChannel objects held by CommonData.
			mChannels = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(AbJsonUtil.toJson(CommonData.getInstance().getNewsChannels()), new TypeToken<ArrayList<NewsChannel>>() {
			});
			// Flags are cleared first, so only ids found in the added list end up subscribed,
			// whatever the copied objects carried.
			for (NewsChannel nChannel : mChannels) {
				nChannel.setIsSubscribed(false);
			}
			mChooseList.addAll(CommonData.getInstance().getNewsAddedList());
			for(int i=0;i<mChooseList.size();i++){
				for(int j=0;j<mChannels.size();j++){
					if(mChannels.get(j).getId().equals(mChooseList.get(i).getId())){
						mChannels.get(j).setIsSubscribed(true);
						// Each matched entry becomes the same object the grid shows, so the Save
						// comparison works on the grid's own instances, and taps on those cells
						// also change the flags seen through mChooseList.
						mChooseList.set(i, mChannels.get(j));
						break;
					}
				}
			}	
			mEditAdapter = new NewsAddChannelEditAdapter(this, mChannels);
			mGridView.setAdapter(mEditAdapter);
		}
		
		
		mGridView.setOnItemClickListener(this);

		//点击保存按钮的处理
		mTvRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no channels loaded (reply pending or failed), Save does nothing and the
				// screen stays open.
				if(mChannels == null || mChannels.size() == 0)return;
				//对改动后的集合进行保存操作
				List<NewsChannel> lastChooseList = new ArrayList<NewsChannel>();
				//至少保证必选为1，即行业聚焦
				for (NewsChannel nChannel : mChannels) {
					//只需保存使用状态为开启的栏目
					if (nChannel.isSubscribed && !nChannel.getLabel_name().equals("行业聚焦")) {
						lastChooseList.add(nChannel);
					}
				}
				//行业聚焦始终放在最后
				for (NewsChannel nChannel : mChannels) {
					// The "行业聚焦" channel is appended whatever its flag, so it is always saved, and
					// always last. For example, A (on), 行业聚焦, B (on) gives [A, B, 行业聚焦].
					if (nChannel.getLabel_name().equals("行业聚焦")) {
						lastChooseList.add(nChannel);
					}
				}
				// List.equals compares element by element in order using NewsChannel.equals, so
				// the same channels in a different order count as a change.
				if(mChooseList.equals(lastChooseList)){
					setResult(RESULT_CANCELED);
					finish();
				}else{
					// CommonData and the "new11" cache are updated together, so the next opening
					// reads the same list whichever source it uses.
					CommonData.getInstance().setNewsAddedList(lastChooseList);
					App.getInstance().addDataCache("new11", AbJsonUtil.toJson(lastChooseList));
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}

	@Override
	protected void analyzeResultEntity(ResultEntity entity) {
		super.analyzeResultEntity(entity);
		if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
			// Only FIRSTLOAD, set in initView before the request, builds the grid; any other load
			// type is ignored.
			switch (loadDataType) {
			case FIRSTLOAD:
				mChannels = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<NewsChannel>>() {
				});
				App.getInstance().addDataCache("new7", AbJsonUtil.toJson(mChannels));
				CommonData.getInstance().setNewsChannels(mChannels);
				String cmChannel = App.getInstance().getDataCache("new11");
				if(cmChannel != null){
					mChooseList = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(cmChannel, new TypeToken<ArrayList<NewsChannel>>() {
					});
					CommonData.getInstance().setNewsAddedList(mChooseList);
				}else if(mChannels != null && mChannels.size() > 0){
					mChooseList = new ArrayList<NewsChannel>();
					//默认勾选前4个栏目
					for(int i=0;i<4 && i<mChannels.size();i++){
						mChannels.get(i).setIsSubscribed(true);
						mChooseList.add(mChannels.get(i));
					}
					App.getInstance().addDataCache("new11" , AbJsonUtil.toJson(mChooseList));
					CommonData.getInstance().setNewsAddedList(mChooseList);
				}
				//将已勾选的栏目在全部栏目中设为勾选状态
				for(int i=0;i<mChooseList.size();i++){
					// If the reply had no channels and there was no saved choice, mChooseList is
					// still the empty list from initView, so nothing is marked.
					for(int j=0;j<mChannels.size();j++){
						if(mChannels.get(j).getId().equals(mChooseList.get(i).getId())){
							mChannels.get(j).setIsSubscribed(true);
							break;
						}
					}
				}	
				mEditAdapter = new NewsAddChannelEditAdapter(this, mChannels);
				mGridView.setAdapter(mEditAdapter);
				break;
			default:
				break;
			}
		} else {
			ToastUtil.showLong(this ,"栏目获取失败!");
		}
	}

	/** GridView的onItemClick事件 position：点击项的位置 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The "行业聚焦" and "当日市情" channels cannot be toggled, but tapping any cell still shows its
		// name and description below the grid.
		NewsChannel channel = (NewsChannel) parent.getItemAtPosition(position);
		ImageView imgChose = (ImageView)view.findViewById(R.id.img_hotchannel_choose);
		if(!channel.getLabel_name().equals("行业聚焦") && !channel.getLabel_name().equals("当日市情")){
			// The flag is changed on the list object itself; there is no separate selection set,
			// and Save reads the flags from mChannels.
			channel.isSubscribed = !channel.isSubscribed;
			imgChose.setSelected(channel.isSubscribed);
		}
		cTitle.setText(channel.getLabel_name());
		// The two full-width spaces indent the first line of the description.
		cDescribe.setText("　　"+channel.getLab_desc());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so each visible period is counted once.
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
