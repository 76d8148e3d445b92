/*
 * Supplies one page fragment per channel to a ViewPager. It picks the fragment class from the
 * channel's lab_type and passes the channel in the fragment's arguments under the key channel.
 * Each fragment it creates is also kept in an array by position, which getCurrentFragment reads
 * back. getItemPosition makes every page count as changed, so after notifyDataSetChanged the pager
 * rebuilds its pages through getItem and the array is refilled.
 */
package com.zalroro.news.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.zalroro.news.bean.NewsChannel;
import com.zalroro.news.fragment.EverydayFragment;
import com.zalroro.news.fragment.FocusFragment;
import com.zalroro.news.fragment.HotspotFragment;
import com.zalroro.news.fragment.MrGoHomeFragment;
import com.zalroro.news.fragment.PublicFragment;
import com.zalroro.news.fragment.WeeklyFragment;

import java.util.Arrays;
import java.util.List;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

	private List<NewsChannel> mList;
	private Fragment[] fragments;

	public NewsPagerAdapter(FragmentManager fm, List<NewsChannel> list) {
		super(fm);
		mList = list;
		// Pages are cached by position with room for 12 at first. A channel list longer than that
		// makes getItem grow the cache.
		fragments = new Fragment[12];
	}

	@Override
	public Fragment getItem(int position) {
		NewsChannel channel = mList.get(position);
		Fragment fragment = null;
		// Type "1" is public, "2" focus, "3" everyday, "4" weekly and "5" hotspot; any other type
		// falls back to PublicFragment. getLab_type must not return null, since equals is called
		// on it.
		if (channel.getLab_type().equals("1")) {
			// 公共栏目.
			fragment = new PublicFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("channel", channel);
			fragment.setArguments(bundle);
		} else if (channel.getLab_type().equals("2")) {
			// 焦点栏目.
			fragment = new FocusFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("channel", channel);
			fragment.setArguments(bundle);
		} else if (channel.getLab_type().equals("3")) {
			// 每日栏目
			fragment = new EverydayFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("channel", channel);
			fragment.setArguments(bundle);
		} else if (channel.getLab_type().equals("4")) {
			// 每周栏目
			fragment = new WeeklyFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("channel", channel);
			fragment.setArguments(bundle);
		} else if (channel.getLab_type().equals("5")) {
			// 热点列表
			if (channel.getLabel_name().equals("先生回家")) {
				fragment = new MrGoHomeFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("channel", channel);
				fragment.setArguments(bundle);
			} else {
				fragment = new HotspotFragment();
				Bundle bundle = new Bundle();
				bundle.putSerializable("channel", channel);
				fragment.setArguments(bundle);
			}
		} else {
			// 默认新建公共栏目fragment
			fragment = new PublicFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("channel", channel);
			fragment.setArguments(bundle);
		}
		
		// Grows the cache to exactly position + 1 slots; for example, position 14 with 12 slots
		// gives 15, and the new slots stay null until their pages are built.
		if (position >= fragments.length) {
			fragments = Arrays.copyOf(fragments, position + 1);
		}
		fragments[position] = fragment;

		return fragment;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells the pager that no existing page keeps its place, so every page is
		// destroyed and recreated on the next data change.
		return POSITION_NONE;
	}

	/**
	 * Returns the cached fragment when it is one of the six page classes, and null otherwise,
	 * including for a slot whose page has not been built yet; a position at or past the array
	 * length throws.
	 */
	public Fragment getCurrentFragment(int position) {
		return (Fragment) (fragments[position] instanceof PublicFragment ? (PublicFragment) fragments[position] : fragments[position] instanceof FocusFragment ? (FocusFragment) fragments[position] : fragments[position] instanceof EverydayFragment ? (EverydayFragment) fragments[position]
				: fragments[position] instanceof WeeklyFragment ? (WeeklyFragment) fragments[position] : fragments[position] instanceof HotspotFragment ? (HotspotFragment) fragments[position] : fragments[position] instanceof MrGoHomeFragment ? (MrGoHomeFragment) fragments[position] : null);
	}

}
