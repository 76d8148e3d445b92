/*
 * Pages the guide fragments in the order of the caller's list; FragmentPagerAdapter calls getItem
 * only when a page has no fragment in the FragmentManager yet, so pages already created are
 * reused.
 */
package com.zalroro.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 引导页ViewPager适配器，按列表顺序显示各页Fragment。
 */
public class HelpPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public HelpPageAdapter(FragmentManager fm, List<Fragment> fragments) {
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
