/*
 * Editor home screen that pages between two fragments with a ViewPager and keeps the pager in step
 * with a radio-button tab bar. The active tab is recorded in flag and refreshFragmentListener. The
 * edit button reads flag to pick which screen to open, and onActivityResult uses the listener to
 * refresh that tab's fragment after a successful create or publish. A semi-transparent guide
 * overlay appears only while a SharedPreferences boolean is unset, and it is hidden by tab changes
 * and most button taps. Analytics page tracking starts in onResume and ends in onPause.
 */
package com.zalroro.news.newsroom.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.activity.BaseFragmentActivity;
import com.zalroro.news.activity.SlidingMenuActivity;
import com.zalroro.news.activity.StarColumnActivity;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.newsroom.activity.adapter.EditFragmentPagerAdapter;
import com.zalroro.news.newsroom.activity.fragment.ChatFragment;
import com.zalroro.news.newsroom.activity.fragment.SpecialFragment;
import com.zalroro.news.newsroom.activity.interfaces.RefreshFragmentListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 主编首页
 */
public class EditHomeActivity extends BaseFragmentActivity implements RefreshFragmentListener{
    private ViewPager mViewPager;
    //创建新主题
    private final int CREATE_THEME = 100;
    private RelativeLayout guide_page;
    private ImageView issueImg;
    private TextView issueText;
    private ImageView homeImg;
    private TextView homeText;
    private ImageView settingImg;
    private TextView settingText;
    private ImageView personImg;
    private TextView personText;

    /**
     * Fragment that receives refreshTopic after a successful result; it points to the special
     * fragment until the chat tab is checked.
     */
    private RefreshFragmentListener refreshFragmentListener;
    /**
     * 0 means the special tab is active and 1 means the chat tab is; the edit button's switch
     * reads it to choose the target screen.
     */
    private int flag = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_edit_home);
    }

    @Override
    protected void initView() {
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        final RadioButton specialRadio = (RadioButton) findViewById(R.id.special_radio);
        final RadioButton chatRadio = (RadioButton) findViewById(R.id.chat_radio);
        final SpecialFragment specialFragment = new SpecialFragment();
        // Set before any tab event so that an early result still refreshes page 0, which is the
        // page shown first.
        refreshFragmentListener = specialFragment;
        final ChatFragment chatFragment = new ChatFragment();
        List<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(specialFragment);
        fragments.add(chatFragment);
        mViewPager = (ViewPager) findViewById(R.id.editHome_viewPager);
        // A limit of 2 with only two pages keeps both fragments alive, so whichever one the
        // listener references is still in place when refreshTopic runs.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(new EditFragmentPagerAdapter(getFragmentManager(), fragments));
        mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                //标签滚动
                RadioButton rb = (RadioButton)radioGroup.getChildAt(position);
                // A page index with no matching child yields null and is ignored; checking the
                // button fires onCheckedChanged, which updates flag and the listener.
                if(rb != null) 
                    rb.setChecked(true);
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
            
            @Override
            public void onPageScrollStateChanged(int state) {}
        });
        
        // Each child is cast to RadioButton and tagged with its index, so tapping child 1 moves
        // the pager to page 1, which in turn checks that button through onPageSelected.
        for(int i=0;i<radioGroup.getChildCount();i++){
            RadioButton rb=(RadioButton) radioGroup.getChildAt(i);
            rb.setTag(i);
            rb.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    int postion = (Integer) v.getTag();
                    mViewPager.setCurrentItem(postion);
                }
            });
        }

        radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than these two buttons leaves flag, the listener and the
                // overlay unchanged.
                if (checkedId == specialRadio.getId()) {
                    flag = 0;
                    chatRadio.setChecked(false);
                    specialRadio.setChecked(true);
                    refreshFragmentListener = specialFragment;
                    guide_page.setVisibility(View.GONE);
                } else if (checkedId == chatRadio.getId()) {
                    flag = 1;
                    specialRadio.setChecked(false);
                    chatRadio.setChecked(true);
                    refreshFragmentListener = chatFragment;
                    guide_page.setVisibility(View.GONE);
                }

            }
        });

        // 编辑与采访引导页
        guide_page = (RelativeLayout) findViewById(R.id.guide_page);
        // An alpha of 160 out of 255 makes the overlay background partly see-through.
        guide_page.getBackground().setAlpha(160);
        // Mode 0 is MODE_PRIVATE. The key defaults to true, so the guide shows on the first run,
        // and it is written back as false with commit right away so later launches skip it.
        SharedPreferences sharedPreferences = getSharedPreferences("editHome", 0);
        boolean isfirst = sharedPreferences.getBoolean("isfriststart", true);
        if (isfirst) {
            guide_page.setVisibility(View.VISIBLE);
            sharedPreferences.edit().putBoolean("isfriststart", false).commit();
        }

        final ImageView editImage = (ImageView) findViewById(R.id.edit_img);
        // 点击编辑按钮
        findViewById(R.id.edit_img).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guide_page.setVisibility(View.GONE);
                // The overlay is hidden first, but nothing opens unless UserBll.checkPermission
                // returns true; any flag other than 0 or 1 also opens nothing.
                if (UserBll.checkPermission(mContext)) {
                    switch (flag) {
                        case 0:
                            Intent intent = new Intent(EditHomeActivity.this, CreateThemeActivity.class);
                            startActivityForResult(intent, CREATE_THEME);
                            break;
                        case 1:
                            Intent intent2 = new Intent(EditHomeActivity.this, PublishFragmentActivity.class);
                            startActivityForResult(intent2, CREATE_THEME);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        issueImg = (ImageView) findViewById(R.id.issue_img);
        issueText = (TextView) findViewById(R.id.issue_text);
        // Marks the issue icon and label as selected so the bottom bar highlights this section.
        issueImg.setSelected(true);
        issueText.setSelected(true);
        // 首页
        findViewById(R.id.home_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only closes this screen; it starts no new activity.
                finish();
            }
        });

        // 配置
        findViewById(R.id.setting_btn).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                guide_page.setVisibility(View.GONE);
                startActivity(new Intent(mContext, StarColumnActivity.class));
                // Finishing after startActivity replaces this screen rather than stacking on top
                // of it.
                finish();
            }
        });

        // 个人
        findViewById(R.id.person_btn).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SlidingMenuActivity.class));
                guide_page.setVisibility(View.GONE);
                finish();
            }
        });
        
        startShakeAnimation(editImage);
    }
    
    /**
     * 编辑按钮震动效果
     * @param v
     */
    private void startShakeAnimation(View v) {
        // CycleInterpolator 的参数代表了震动的次数
        CycleInterpolator cycleInterpolator = new CycleInterpolator(3);

        // Rotates up to 15 degrees about the view's centre. CycleInterpolator(3) swings the value
        // sine-wise through three full cycles, so each 2000 ms run holds three back-and-forth
        // shakes of about 667 ms each, between -15 and +15 degrees. The run begins after a 4000 ms
        // start offset and repeats without end.
        RotateAnimation rotateAnimation = new RotateAnimation(0,15, 
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
        rotateAnimation.setStartOffset(4000);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        // 设置动画的Interpolator
        rotateAnimation.setInterpolator(cycleInterpolator);
        // 应用到View上来
        v.startAnimation(rotateAnimation);
    }

    /**
     * Refreshes only on RESULT_OK for CREATE_THEME, and only the fragment of the tab that was
     * selected when the result arrived.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CREATE_THEME) {
                refreshFragmentListener.refreshTopic();
            }
        }
    }

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void onAttachFragment(android.support.v4.app.Fragment fragment) {
		super.onAttachFragment(fragment);
	}
	/**
	 * 刷新
	 */
	@Override
	public void refreshTopic() {
		
	}
    @Override
    protected void onResume() {
            super.onResume();
            // Page tracking is keyed by the class name, and onPause ends it under the same name.
            MobclickAgent.onPageStart(this.getClass().getName());  
            MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onPause() {
            super.onPause();
            MobclickAgent.onPageEnd(this.getClass().getName()); 
            MobclickAgent.onPause(this);
    }
}
