/*
 * Runs the news home screen: four tabs shown through a view pager of fragments, a bottom button
 * bar, a month calendar overlay for date filtering, a left sliding menu, and update and analytics
 * hooks. Tab taps, page swipes and resumes all go through setSelectLine. It restyles the tab
 * strip, records tabTag and tabFlag, and asks the matching fragment to reload. A day picked on the
 * calendar is kept in chooseTime and reaches a fragment only when OK is pressed. Fragments are
 * reached by index in list, which the adapter keeps pointing at the attached instances, and are
 * cast to FragmentMutualListener to receive refresh, filter and subscription calls.
 */
package com.zalroro.news.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.adapter.AbFragmentPagerAdapter;
import com.ab.view.slidingmenu.SlidingMenu;
import com.zalroro.news.R;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.datepicker.MonthDateView;
import com.zalroro.news.fragment.MainIndustryTrendsFragment;
import com.zalroro.news.fragment.MainMarketTrendsFragment;
import com.zalroro.news.fragment.MainPolicyPlanningFragment;
import com.zalroro.news.fragment.MainTopFragment;
import com.zalroro.news.fragment.SlidingMenuFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.interfaces.FragmentMutualListener;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.ViewUtils;
import com.zalroro.news.view.tab.MViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MainActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener,OptionInterface,FragmentMutualListener {

    /**
     * Set by the first back press and cleared 2000 ms later; a second press while it is true
     * finishes the activity.
     */
    private boolean mExiting=false;
    protected LoadDataType loadDataType = LoadDataType.FIRSTLOAD;
    private ImageView iv_left;
    private ImageView iv_right;
    private TextView tv_today;
    private TextView dateClear;
    private TextView dateOk;
    private MonthDateView monthDateView;
    private TextView tv_date;
    private TextView tv_week;
    private TextView tab1;
    private TextView tab2;
    private TextView tab3;
    private TextView tab4;
    private TextView tab1_sel_indicator;
    private TextView tab2_sel_indicator;
    private TextView tab3_sel_indicator;
    private TextView tab4_sel_indicator;
    private int currentPosition;//记录当前tag
    private ImageView homeImg;
    private TextView homeText;
    private ImageView refreshImg;
    private TextView refreshText;
    private ImageView subscriptImg;
    private ImageView searchImg;
    private ImageView calendarImg;
    private LinearLayout calendarLayout;
    private LinearLayout tabs;

    //侧滑菜单
    private SlidingMenu menu;

    /**
     * Holds whichever fragment was last cast for a callback; it is reassigned before every use, so
     * it carries nothing between clicks.
     */
    FragmentMutualListener fragmentMutualListener;
    MViewPager viewPager;
    /**
     * Pager fragments in fixed order, where index tabTag-1 is the fragment for tabTag. Indexes 1
     * to 3 must implement FragmentMutualListener, and so must index 0 for the refresh button, or
     * the casts in onClick and setSelectLine throw ClassCastException.
     */
    private ArrayList<Fragment> list=new ArrayList<>();
    private int tabTag=1;//当前选中按钮,1首页；2行业；3政策；4市场
    private boolean tabFlag=false;//true时允许打开日历控件（非首页）,否则不能打开
    private boolean calendarIsShow=false;//默认控件为不显示
    private String chooseTime="";//筛选框确定选择的时间
    @Override
    /**
     * 此处代码不作业务逻辑操作
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        tab1=(TextView) findViewById(R.id.tab1);
        tab2=(TextView) findViewById(R.id.tab2);
        tab3=(TextView) findViewById(R.id.tab3);
        tab4=(TextView) findViewById(R.id.tab4);
        tabs=(LinearLayout) findViewById(R.id.tabs);

        tab1_sel_indicator=(TextView) findViewById(R.id.tab1_sel_indicator);
        tab2_sel_indicator=(TextView) findViewById(R.id.tab2_sel_indicator);
        tab3_sel_indicator=(TextView) findViewById(R.id.tab3_sel_indicator);
        tab4_sel_indicator=(TextView) findViewById(R.id.tab4_sel_indicator);


        findViewById(R.id.tab1).setOnClickListener(this);
        findViewById(R.id.tab2).setOnClickListener(this);
        findViewById(R.id.tab3).setOnClickListener(this);
        findViewById(R.id.tab4).setOnClickListener(this);

        //搜索按钮
        searchImg=(ImageView)findViewById(R.id.search_icon);
        searchImg.setOnClickListener(this);
        //日历按钮
        calendarImg=(ImageView)findViewById(R.id.calendar_icon);
        calendarImg.setSelected(true);//默认为开启状态，如果选中非首页则关闭
        calendarImg.setOnClickListener(this);

        //日历控件
        calendarLayout=(LinearLayout)findViewById(R.id.calendar_layout);
        // Drawable alpha runs 0 to 255, so 160 leaves the overlay background partly see-through;
        // calendar_layout must have a background in the layout, or getBackground returns null
        // here.
        calendarLayout.getBackground().setAlpha(160);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) findViewById(R.id.monthDateView);
        tv_date = (TextView) findViewById(R.id.date_text);
        tv_week = (TextView) findViewById(R.id.week_text);
        tv_today = (TextView) findViewById(R.id.tv_today);
        dateClear=(TextView) findViewById(R.id.date_clear);
        dateOk=(TextView) findViewById(R.id.date_ok);
        dateOk.setOnClickListener(this);
        dateClear.setOnClickListener(this);
        //控件赋值
        monthDateView.setTextView(tv_date, tv_week);
        // Runs when a day is tapped; it only updates chooseTime and the calendar view, and nothing
        // is loaded until date_ok is pressed.
        monthDateView.setDateClick(new MonthDateView.DateClick() {

            @Override
            public void onClickOnDate() {
                // The month label text is joined with the selected day, so chooseTime parses as
                // yyyy-MM-dd only when tv_date shows year and month in the yyyy-MM pattern that
                // iv_right also compares against.
                String time=tv_date.getText().toString();
                // A selected day of 0 means no day is picked, so the else branch falls back to
                // today.
                if(monthDateView.getmSelDay()!=0){//日历上的值
                    chooseTime=time+"-"+monthDateView.getmSelDay();//确定赛选,获取这个时间筛选数据

                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    // compareDate returns true for a later or equal date, so picking today or any
                    // future day snaps the view and chooseTime back to today; with day 20 picked
                    // in the current month while today is the 15th, chooseTime becomes today's
                    // yyyy-MM-dd string. An unparseable chooseTime returns false and is kept as
                    // built.
                    if(compareDate(chooseTime,sf.format(curDate))){//选择的比当前时间大，默认是当前时间
                        monthDateView.setTodayToView();
                        chooseTime=sf.format(curDate);
                    }

                }else{//默认时间为当前时间
                    monthDateView.setTodayToView();
                    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                    Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                    chooseTime=sf.format(curDate);

                }

            }

        });

        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthDateView.onLeftClick();
            }
        });
        // Forward navigation stops at the current month: when tv_date already equals the current
        // yyyy-MM text, the view is reset to today instead of advancing.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String time=tv_date.getText().toString();
                SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM");
                Date curDate = new Date(System.currentTimeMillis());//获取当前时间
                if(!time.equals(sf.format(curDate))){

                    monthDateView.onRightClick();
                }else{
                    monthDateView.setTodayToView();
                }
            }
        });
        // Tapping the dimmed overlay only hides it; chooseTime is left as it was, so the last pick
        // is still what the next OK sends.
        calendarLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calendarIsShow=false;
                calendarLayout.setVisibility(View.GONE);
            }
        });
        //底部按钮
        findViewById(R.id.home_btn).setOnClickListener(this);
        findViewById(R.id.refresh_btn).setOnClickListener(this);
        findViewById(R.id.issue_btn).setOnClickListener(this);
        findViewById(R.id.person_btn).setOnClickListener(this);

        homeImg=(ImageView)findViewById(R.id.home_img);
        homeText=(TextView)findViewById(R.id.home_text);
        subscriptImg=(ImageView)findViewById(R.id.subscript_img);
        refreshImg=(ImageView)findViewById(R.id.refresh_img);
        refreshText=(TextView)findViewById(R.id.refresh_text);

        // Home and refresh are shown as mutually exclusive selections; home starts selected, and
        // the subscription image stays hidden until a non-home tab is chosen.
        homeImg.setSelected(true);
        subscriptImg.setSelected(true);
        subscriptImg.setVisibility(View.GONE);//直接隐藏按钮
        homeText.setSelected(true);//底部"首页"文字改变


        list.add(new MainTopFragment());//头条
        list.add(new MainIndustryTrendsFragment());//行业动态
        list.add(new MainPolicyPlanningFragment());//政策
        list.add(new MainMarketTrendsFragment());//市场

           viewPager=(MViewPager) findViewById(R.id.viewpager);
            viewPager.setOnPageChangeListener(this);
            // With four pages, a limit of four on each side lets the pager keep every fragment
            // created while another tab is shown.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setAdapter(new AbFragmentPagerAdapter(getFragmentManager(), list));
            // This is the adapter the pager ends up with; it serves fragments from list and writes
            // back the instances it attaches.
            viewPager.setAdapter(new MinePageChangeListener(getFragmentManager()));
        initSliding();
    }

    /**
     * 初始化侧滑菜单
     */

    SlidingMenuFragment slidingMenuFragment;
    private void initSliding() {
        slidingMenuFragment = new SlidingMenuFragment();
        menu = new SlidingMenu(this);
        // The menu slides in from the left, and dragging it open or shut only works from the edge
        // margin, both over the content and over the menu.
        menu.setMode(SlidingMenu.LEFT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setTouchModeBehind(SlidingMenu.TOUCHMODE_MARGIN);
        menu.setShadowWidthRes(R.dimen.shadow_width);//阴影宽度
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);//颜色透明的渐变程度
        // SLIDING_CONTENT moves only the content view and leaves the window decor in place.
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        menu.setMenu(R.layout.fragment_menu);//设置侧滑菜单
        // fragment_menu supplies the menu_frame container, so setMenu has to run before this
        // transaction can place the fragment into it.
        getFragmentManager().beginTransaction().replace(R.id.menu_frame, slidingMenuFragment).commit();

        // mMenu opens or closes the menu from a button as well as by dragging; the toggle is in
        // onClick.
        findViewById(R.id.mMenu).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        if (mExiting) {
            finish();
        } else {
            mExiting = true;
            // The Handler is created on the UI thread, so the reset runs there two seconds later;
            // without a second press by then, the next press starts the cycle again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mExiting = false;
                }
            }, 2000);
            ToastUtil.showLong(this, "再按一次退出程序");
        }

    }

    @Override
    public void onClick(View view) {
        // Handles every click registered with this activity; ids not listed fall to default and do
        // nothing.
        switch (view.getId()){

            case R.id.home_btn:////底部首页按钮

                refreshImg.setSelected(false);
                refreshText.setSelected(false);
                homeImg.setSelected(true);
                homeText.setSelected(true);
                subscriptImg.setSelected(true);

                // Tabs 2 to 4 tell their fragment to show its subscription content with flag 3 and
                // the tab number as a string; the home tab has no subscription.
                switch (tabTag){
                    case 1://首页不订阅
                        break;
                    case 2://行业动态订阅
                        fragmentMutualListener=(FragmentMutualListener)list.get(1);
                        fragmentMutualListener.showAndGetType(3,"2");
                        break;
                    case 3://政策规划订阅
                        fragmentMutualListener=(FragmentMutualListener)list.get(2);
                        fragmentMutualListener.showAndGetType(3,"3");
                        break;
                    case 4://市场动势订阅
                        fragmentMutualListener=(FragmentMutualListener)list.get(3);
                        fragmentMutualListener.showAndGetType(3,"4");
                        break;

                }

                break;
            case R.id.issue_btn://发布

                Intent intent = new Intent(mContext, PublishCircleActivity.class);
                startActivity(intent);
                break;
            case R.id.person_btn://私人

                Intent intent2 = new Intent(mContext, SlidingMenuActivity.class);
                startActivity(intent2);
                break;
            case R.id.calendar_icon://日历

                // The calendar toggles only while tabFlag is true, that is on tabs 2 to 4; on the
                // home tab a tap on the icon does nothing.
                if(tabFlag){
                    if(!calendarIsShow){
                        calendarIsShow=true;
                        calendarLayout.setVisibility(View.VISIBLE);
                    }else{
                        calendarIsShow=false;
                        calendarLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case R.id.search_icon:////搜索按钮

                Intent intent1 = new Intent(mContext, SearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.refresh_btn://刷新

                homeImg.setSelected(false);
                homeText.setSelected(false);
                subscriptImg.setSelected(false);
                refreshImg.setSelected(true);
                refreshText.setSelected(true);
                // Refresh goes to the current tab's fragment with flag 0 for the home tab and 1
                // for the others, plus the tab number as a string; for example tabTag 3 calls
                // list.get(2).refreshNews(1, "3").
                switch (tabTag){
                    case 1:
                        fragmentMutualListener=(FragmentMutualListener)list.get(0);
                        fragmentMutualListener.refreshNews(0,"1");
                        break;
                    case 2:
                        fragmentMutualListener=(FragmentMutualListener)list.get(1);
                        fragmentMutualListener.refreshNews(1,"2");
                        break;
                    case 3:
                        fragmentMutualListener=(FragmentMutualListener)list.get(2);
                        fragmentMutualListener.refreshNews(1,"3");
                        break;
                    case 4:
                        fragmentMutualListener=(FragmentMutualListener)list.get(3);
                        fragmentMutualListener.refreshNews(1,"4");
                        break;

                }
                break;
            case R.id.mMenu:
                if (menu.isMenuShowing()) {
                    menu.showContent();
                } else {
                    menu.showMenu();
                }
                break;
            case R.id.tab1:
                // Besides the state setSelectLine sets, the calendar is reset to today so a later
                // tab starts from an unfiltered date.
                setSelectLine(0);

                calendarImg.setSelected(true);
                subscriptImg.setVisibility(View.GONE);
                monthDateView.setTodayToView();
                tabTag=1;
                tabFlag=false;

                break;
            case R.id.tab2:

                // Switching to a filterable tab resets the calendar and reloads the tab with an
                // empty time, meaning no date filter.
                setSelectLine(1);
                calendarImg.setSelected(false);
                subscriptImg.setVisibility(View.VISIBLE);
                monthDateView.setTodayToView();
                tabTag=2;
                tabFlag=true;
                //默认不选中时间，加载默认数据
                fragmentMutualListener=(FragmentMutualListener)list.get(1);
               fragmentMutualListener.filtrateNews(2,"2","");//刷新和筛选

                break;
            case R.id.tab3:

                setSelectLine(2);
                calendarImg.setSelected(false);
                subscriptImg.setVisibility(View.VISIBLE);
                monthDateView.setTodayToView();
                tabTag=3;
                tabFlag=true;
                fragmentMutualListener=(FragmentMutualListener)list.get(2);
                fragmentMutualListener.filtrateNews(2,"3","");


                break;
            case R.id.tab4:

                setSelectLine(3);
                calendarImg.setSelected(false);
                subscriptImg.setVisibility(View.VISIBLE);
                monthDateView.setTodayToView();
                tabTag=4;
                tabFlag=true;
                fragmentMutualListener=(FragmentMutualListener)list.get(3);
                fragmentMutualListener.filtrateNews(2,"4","");
                break;
            case R.id.date_clear://清空

                // Clear resets the calendar view but not chooseTime; the empty time sent below
                // reloads tabs 2 to 4 without a date filter, and the home tab needs nothing.
                monthDateView.setTodayToView();
                calendarIsShow=false;
                calendarLayout.setVisibility(View.GONE);
                //判断进行哪个页面哪个选项卡刷新数据
                switch (tabTag){
                    case 1:

                        break;
                    case 2:
                        fragmentMutualListener=(FragmentMutualListener)list.get(1);
                        fragmentMutualListener.filtrateNews(2,"2","");
                        break;
                    case 3:

                        fragmentMutualListener=(FragmentMutualListener)list.get(2);
                        fragmentMutualListener.filtrateNews(2,"3","");


                        break;
                    case 4:
                        fragmentMutualListener=(FragmentMutualListener)list.get(3);
                        fragmentMutualListener.filtrateNews(2,"4","");
                        break;
                }


                break;
            case R.id.date_ok://确定
                // OK sends chooseTime as it stands; if no day was ever tapped it is still the
                // empty string and loads the same data as Clear.
                calendarIsShow=false;
                calendarLayout.setVisibility(View.GONE);
                switch (tabTag){
                    case 1:

                        break;
                    case 2:
                        fragmentMutualListener=(FragmentMutualListener)list.get(1);
                        fragmentMutualListener.filtrateNews(2,"2",chooseTime);
                        break;
                    case 3:

                        fragmentMutualListener=(FragmentMutualListener)list.get(2);
                        fragmentMutualListener.filtrateNews(2,"3",chooseTime);


                        break;
                    case 4:
                        fragmentMutualListener=(FragmentMutualListener)list.get(3);
                        fragmentMutualListener.filtrateNews(2,"4",chooseTime);
                        break;
                }

                break;
            default:

                break;
        }


    }

    /**
     * Tab clicks, page swipes through onPageSelected and onResume all switch tabs here. All four
     * titles go back to normal size and colour, then index i is highlighted with only its
     * indicator shown, tabTag becomes i+1 and tabFlag is set. For indexes 1 to 3 that fragment
     * reloads unfiltered with flag 2. The pager then moves to i; an index outside 0 to 3 matches
     * no case but still reaches setCurrentItem.
     */
    private void setSelectLine(int i) {
        // Remembered so onResume can restore the same tab.
        currentPosition=i;
        ViewUtils.getRealSizeStr(tab1 , R.dimen.textSizeTabNormal);
        ViewUtils.getRealSizeStr(tab2 , R.dimen.textSizeTabNormal);
        ViewUtils.getRealSizeStr(tab3 , R.dimen.textSizeTabNormal);
        ViewUtils.getRealSizeStr(tab4 , R.dimen.textSizeTabNormal);
        tab1.setTextColor(getResources().getColor(R.color.common_title_font));
        tab1.getPaint().setFlags(0); //Cancel underline
        tab2.setTextColor(getResources().getColor(R.color.common_title_font));
        tab2.getPaint().setFlags(0); //Cancel underline
        tab3.setTextColor(getResources().getColor(R.color.common_title_font));
        tab3.getPaint().setFlags(0); //Cancel underline
        tab4.setTextColor(getResources().getColor(R.color.common_title_font));
        tab4.getPaint().setFlags(0); //Cancel underline
        //日历和底部修改按钮状态，
        //如果是第一个隐藏，然后根据设置状态确定是否是开启还是关闭，其他都为关闭
        switch (i) {

            case 0:
                calendarImg.setSelected(true);
                subscriptImg.setVisibility(View.GONE);
                ViewUtils.getRealSizeStr(tab1 , R.dimen.textSizeTabSelect);
                tab1.setTextColor(getResources().getColor(R.color.common_bg_red));
                tab1_sel_indicator.setVisibility(View.VISIBLE);
                tab2_sel_indicator.setVisibility(View.GONE);
                tab3_sel_indicator.setVisibility(View.GONE);
                tab4_sel_indicator.setVisibility(View.GONE);
                tabTag=1;
                tabFlag=false;
                break;
            case 1:

                calendarImg.setSelected(false);
                subscriptImg.setVisibility(View.VISIBLE);
                ViewUtils.getRealSizeStr(tab2 , R.dimen.textSizeTabSelect);
                tab2.setTextColor(getResources().getColor(R.color.common_bg_red));
                tab1_sel_indicator.setVisibility(View.GONE);
                tab2_sel_indicator.setVisibility(View.VISIBLE);
                tab3_sel_indicator.setVisibility(View.GONE);
                tab4_sel_indicator.setVisibility(View.GONE);
                tabTag=2;
                tabFlag=true;
                //默认不选中时间，加载默认数据
                    fragmentMutualListener=(FragmentMutualListener)list.get(1);
                   fragmentMutualListener.filtrateNews(2,"2","");//刷新和筛选
                break;
            case 2:

                calendarImg.setSelected(false);
                subscriptImg.setVisibility(View.VISIBLE);
                ViewUtils.getRealSizeStr(tab3 , R.dimen.textSizeTabSelect);
                tab3.setTextColor(getResources().getColor(R.color.common_bg_red));
                tab1_sel_indicator.setVisibility(View.GONE);
                tab2_sel_indicator.setVisibility(View.GONE);
                tab3_sel_indicator.setVisibility(View.VISIBLE);
                tab4_sel_indicator.setVisibility(View.GONE);
                tabTag=3;
                tabFlag=true;
                //默认不选中时间，加载默认数据
                fragmentMutualListener=(FragmentMutualListener)list.get(2);
                fragmentMutualListener.filtrateNews(2,"3","");
                break;
            case 3:

                calendarImg.setSelected(false);
                subscriptImg.setVisibility(View.VISIBLE);
                ViewUtils.getRealSizeStr(tab4 , R.dimen.textSizeTabSelect);
                tab4.setTextColor(getResources().getColor(R.color.common_bg_red));
                tab1_sel_indicator.setVisibility(View.GONE);
                tab2_sel_indicator.setVisibility(View.GONE);
                tab3_sel_indicator.setVisibility(View.GONE);
                tab4_sel_indicator.setVisibility(View.VISIBLE);
                tabTag=4;
                tabFlag=true;
                //默认不选中时间，加载默认数据
                fragmentMutualListener=(FragmentMutualListener)list.get(3);
                fragmentMutualListener.filtrateNews(2,"4","");
                break;
        }
        viewPager.setOnInterceptTouchEventFlag(false);
        viewPager.setCurrentItem(i);

    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Logs the page index on every scroll callback, which fires many times during one swipe.
        Log.i("AAA", position + "");
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes land here, keeping the tab strip, tabTag and tabFlag in step with the page shown.
        setSelectLine(position);
    }

    /**
     * The activity's own FragmentMutualListener methods are empty; the working calls go to the
     * fragments in list.
     */
    @Override
    public void refreshNews(int flag, String tab) {

    }

    @Override
    public void filtrateNews(int flag, String tab, String time) {

    }

    @Override
    public void showAndGetType(int flag, String tab) {

    }

    /**
     * Pager adapter that serves the four fragments held in list.
     */
    class MinePageChangeListener extends FragmentPagerAdapter{

        public MinePageChangeListener(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 all return list.get(position); any other position returns null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                case 1:
                    fragment = list.get(position);
                    break;
                case 2:
                    fragment = list.get(position);
                    break;
                case 3:
                    fragment = list.get(position);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // list is created with the field, so the count is 4 once initView has filled it.
            return (list == null) ? 0:list.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter reuses a fragment the FragmentManager already holds under its
            // tag, such as one restored after recreation; storing it back into list makes later
            // casts reach the attached instance rather than the one created in initView.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applies the current tab on every resume, so for tabs 2 to 4 that fragment reloads
        // unfiltered each time the screen returns.
        setSelectLine(currentPosition);
        initUmengUpdate();
        // The cached user is reloaded from shared preferences only when UserBll.hasPermission()
        // returns true; otherwise App.user is left as it was.
        if (UserBll.hasPermission()){
            App.user = SharedPrefUtil.getUser();
        }
        // Umeng page and session tracking, paired with the end and pause calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * OptionInterface callback that ignores its arguments, closes the sliding menu and shows the
     * content.
     */
    @Override
    public void toDo(Object... objects) {
        menu.showContent();
    }

    /**
     * 比较两个日期的大小
     * @param date1
     * @param date2
     * @return true 时间最大了。false 时间小，可以正常查询
     */
    public static boolean compareDate(String date1, String date2){
        // Parses both strings as yyyy-MM-dd and returns true when date1 is later than or equal to
        // date2 and false when it is earlier; a parse failure also returns false. For example,
        // date1 one day after date2 gives true, the same day gives true, and the day before gives
        // false.
        boolean flag=true;
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = df.parse(date1);
            Date dt2 = df.parse(date2);
            if (dt1.getTime() > dt2.getTime()) {
                flag=true;
            } else if (dt1.getTime() < dt2.getTime()) {
                flag=false;
            } else {
                flag=true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            flag=false;
        }
        return flag;
    }

    private void initUmengUpdate() {
        // Checks for updates on any network, not only Wi-Fi, and asks for a full package rather
        // than a delta update.
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.setDeltaUpdate(false);
        // A new listener is registered on every resume; only status 0 opens the update dialog, and
        // every other status is ignored.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateResponse) {
                switch (updateStatus) {
                    case 0:
                        UmengUpdateAgent.showUpdateDialog(mContext, updateResponse);
                        break;
                    default:
                        break;
                }
            }
        });
        // Starts the update check; its result comes back through the listener registered above.
        UmengUpdateAgent.update(this);
    }
}
