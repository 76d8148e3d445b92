package com.zalroro.news.newsroom.activity.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.support.v13.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 发布页ViewPager适配器：普通编辑与专家编辑两页。
 */
public class AdvEditPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public AdvEditPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
