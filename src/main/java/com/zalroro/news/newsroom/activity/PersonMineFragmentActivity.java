/*
 * Sets up a three-page pager of the user's own items and keeps it in step with a radio group, with
 * the page index matching the button index. initView builds the fragments and the pager, and
 * registerListener wires both directions, so registerListener relies on initView having run first.
 */
package com.zalroro.news.newsroom.activity;

import android.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.activity.BaseFragmentActivity;
import com.zalroro.news.newsroom.activity.adapter.EditFragmentPagerAdapter;
import com.zalroro.news.newsroom.activity.fragment.JoinTopicFragment;
import com.zalroro.news.newsroom.activity.fragment.MeChatFragment;
import com.zalroro.news.newsroom.activity.fragment.MeTopicFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布：我的采编、参与的专题、我的专题三个标签页
 */
public class PersonMineFragmentActivity extends BaseFragmentActivity {

    private ViewPager mViewPager;
    private RadioGroup radioGroup;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_person_mine_fragment);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tvTitle)).setText("我的发布");
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // List order fixes the page order, which must match the order of the radio buttons in the
        // layout.
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new MeChatFragment());
        fragments.add(new JoinTopicFragment());
        fragments.add(new MeTopicFragment());
        mViewPager = (ViewPager) findViewById(R.id.publish_viewPager);
        // A limit of 2 keeps all three pages alive when off screen.
        mViewPager.setOffscreenPageLimit(2);
        // getFragmentManager returns the framework manager, matching the android.app.Fragment
        // pages that the v13 adapter takes.
        mViewPager.setAdapter(new EditFragmentPagerAdapter(getFragmentManager(), fragments));
    }

    @Override
    protected void registerListener() {
        // Page i matches the i-th radio button of the group.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to its position among the group's children, so the
                // buttons must be direct children with nothing else before them.
                mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
    }
}
