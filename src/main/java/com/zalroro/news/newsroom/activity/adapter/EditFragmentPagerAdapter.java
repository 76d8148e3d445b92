/*
 * Serves a fixed list of framework fragments to a ViewPager, with page i being list item i.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager适配器：按列表顺序显示各页Fragment(主编首页、我的发布)。
 */
public class EditFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Holds the caller's list itself, so getItem and getCount read that same list.
     */
    private List<Fragment> fragments;

    public EditFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
