/*
 * Hosts a two-page editor in a custom pager: a common edit fragment at index 0 and an expert edit
 * fragment at index 1. initData reads the Special sent in the launching intent, initView stores it
 * in the field exposed by getSpecial and then builds the pages. Through the IBtnCallListener
 * methods, callers switch pages or hide the guide overlay. The semi-transparent guide overlay is
 * shown once, tracked by a flag in the "publish" preferences.
 */
package com.zalroro.news.newsroom.activity;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalroro.news.R;
import com.zalroro.news.activity.BaseFragmentActivity;
import com.zalroro.news.newsroom.activity.adapter.AdvEditPagerAdapter;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.fragment.CommonEditFragment;
import com.zalroro.news.newsroom.activity.fragment.ExpertEditFragment;
import com.zalroro.news.newsroom.activity.interfaces.IBtnCallListener;
import com.zalroro.news.view.BanSlidingView;

import java.util.ArrayList;
import java.util.List;

public class PublishFragmentActivity extends BaseFragmentActivity implements IBtnCallListener{
	private RelativeLayout guide_page;
	private BanSlidingView mViewPager;

	private IBtnCallListener mBtnCallListener;
	private Special special;
	private Special mSpecial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_publish_fragment);
	}

	@Override
	protected boolean initData() {
		// Yields null when the intent has no "special" extra, and initView then stores null.
		mSpecial = (Special)getIntent().getSerializableExtra("special");
		return super.initData();
	}

	@Override
	protected void initView() {
		if(mSpecial!=null)
			setSpecial(mSpecial);
		else setSpecial(null);
		mViewPager = (BanSlidingView) findViewById(R.id.edit_viewPager);
		List<Fragment> fragments = new ArrayList<Fragment>();
		Fragment commonEditFragment = new CommonEditFragment();
		Fragment expertEditFragment = new ExpertEditFragment();
		fragments.add(commonEditFragment);
		fragments.add(expertEditFragment);
		// A limit of 2 keeps both pages alive, so switching between them does not rebuild either
		// fragment.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new AdvEditPagerAdapter(getFragmentManager(), fragments));
		mViewPager.setCurrentItem(0);
		
		guide_page = (RelativeLayout) findViewById(R.id.guide_page);
		// Drawable alpha runs from 0 to 255, so 200 leaves the overlay's background partly
		// see-through.
		guide_page.getBackground().setAlpha(200);
		
		// Show the guide overlay only on the first start
		SharedPreferences sharedPreferences = getSharedPreferences("publish", MODE_PRIVATE);
		boolean isfirst = sharedPreferences.getBoolean("isfriststart", true);
		if(isfirst){
			guide_page.setVisibility(View.VISIBLE);
			// The flag is saved at once, so the overlay appears only on the first launch, even if
			// it is never tapped.
			sharedPreferences.edit().putBoolean("isfriststart", false).commit();
		}
		guide_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				guide_page.setVisibility(View.GONE);
			}
		});
	}
	
	public Special getSpecial() {
		return special;
	}

	public void setSpecial(Special special) {
		this.special = special;
	}

	@Override
	public void onAttachFragment(Fragment f) {
		// Fragments that do not implement IBtnCallListener are ignored
		try{
			// A fragment that fails the cast leaves the listener from an earlier attach in place.
			mBtnCallListener = (IBtnCallListener) f;
		}catch (Exception e) {
		}
		super.onAttachFragment(f);
	}

	@Override
	public void commonPage() {
		// Index 0 is the common edit page, since it was added first in initView.
		mViewPager.setCurrentItem(0);
	}

	@Override
	public void expertPage() {
		// Index 1 is the expert edit page, the second one added.
		mViewPager.setCurrentItem(1);
	}

	@Override
	public void closeGuide() {
		guide_page.setVisibility(View.GONE);
	}
}
