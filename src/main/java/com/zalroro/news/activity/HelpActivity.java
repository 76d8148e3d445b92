/*
 * Shows five help pages in a ViewPager and opens HomeActivity when the user keeps swiping on the
 * last page. The page listener compares each scroll offset with the one from its previous call,
 * kept in pageOffset, to detect that swipe.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.zalroro.news.R;
import com.zalroro.news.adapter.HelpPageAdapter;
import com.zalroro.news.fragment.HelpFifthFragment;
import com.zalroro.news.fragment.HelpFirstFragment;
import com.zalroro.news.fragment.HelpFourthFragment;
import com.zalroro.news.fragment.HelpSecondFragment;
import com.zalroro.news.fragment.HelpThirdFragment;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends FragmentActivity {
    /**
     * Offset from the previous onPageScrolled call; starts at 0.
     */
    private float pageOffset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_page);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_help_page);

        List<Fragment> fragments = new ArrayList<Fragment>();

        HelpFirstFragment helpFirstFragment = new HelpFirstFragment();
        HelpSecondFragment helpSecondFragment = new HelpSecondFragment();
        HelpThirdFragment helpThirdFragment = new HelpThirdFragment();
        HelpFourthFragment helpFourthFragment = new HelpFourthFragment();
        HelpFifthFragment helpFifthFragment = new HelpFifthFragment();

        fragments.add(helpFirstFragment);
        fragments.add(helpSecondFragment);
        fragments.add(helpThirdFragment);
        fragments.add(helpFourthFragment);
        fragments.add(helpFifthFragment);

        HelpPageAdapter helpPageAdapter = new HelpPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(helpPageAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 在最后一页继续向后滑动时进入首页
                if (position == 4 && positionOffset >= pageOffset) {
                    startActivity(new Intent(HelpActivity.this, HomeActivity.class));
                    finish();
                }
                pageOffset = positionOffset;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
