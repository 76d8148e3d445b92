/*
 * Passes the manager and pages straight to EditFragmentPagerAdapter and adds no behaviour, so
 * pages show in list order.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

/**
 * 发布页ViewPager适配器：普通编辑与专家编辑两页。
 */
public class AdvEditPagerAdapter extends EditFragmentPagerAdapter {

    public AdvEditPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
