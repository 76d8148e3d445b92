/*
 * Home screen that builds a row of channel tabs and a matching pager of news fragments from a
 * channel list, taken first from the data cache and then from a "getAllTableAndTags" request. The
 * radio group and the view pager are kept in step: selecting a page checks its tab and scrolls the
 * strip, and checking a tab moves the pager. Both listeners record in fragmentTab and
 * fragmentMutualListener which kind of fragment is showing, so the home button and the date picker
 * can forward filter requests to it. analyzeResultEntity handles each request result, and the
 * loadDataType set before each loadData call decides whether it rebuilds the tabs or only updates
 * the cache. Bottom buttons open other screens, and the lifecycle hooks report page views and
 * start an app update check.
 */
package com.zalroro.news.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.NewsPagerAdapter;
import com.zalroro.news.bean.NewsChannel;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.data.CommonData;
import com.zalroro.news.fragment.EverydayFragment;
import com.zalroro.news.fragment.FocusFragment;
import com.zalroro.news.fragment.HotspotFragment;
import com.zalroro.news.fragment.PublicFragment;
import com.zalroro.news.fragment.WeeklyFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.FragmentInteractionListener;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.EditHomeActivity;
import com.zalroro.news.utils.DateTimePickerDialog;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.ViewUtils;
import com.zalroro.news.view.tab.MViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;

/**
 * Implements FragmentInteractionListener only with empty bodies; the real filter and refresh calls
 * go to the fragment held in fragmentMutualListener.
 */
public class HomeActivity extends BaseFragmentActivity implements
		View.OnClickListener, FragmentInteractionListener {
	private static final int ADD_CHANNEL = 1106;

	/**
	 * Channel list last parsed from the cache or the network; its order is both the tab order and
	 * the adapter's page order, so tab i and page i show the same channel.
	 */
	private ArrayList<NewsChannel> mListChannel;
	private ArrayList<NewsChannel> mChooseList;
	private MViewPager mViewPager;

	private HorizontalScrollView mScrollView;
	private NewsPagerAdapter mPagerAdapter;

	/**
	 * True during the 2000 ms window after a first back press; a second press inside that window
	 * finishes the activity.
	 */
	private boolean mExiting = false;
	/**
	 * Last non-zero measured tab width, reused for scrolling when the selected tab has not been
	 * laid out yet and reports width 0.
	 */
	private int mRadioBtnWidth = 0;
	private RadioGroup mRadioGroup;
	private ImageView searchImg;
	private ImageView calendarImg;
	private ImageView homeImg;
	private TextView homeText;
	private ImageView refreshImg;
	private TextView refreshText;
	private ImageView subscriptImg;
	private LoadDataType loadDataType;
	private LinearLayout load_progress;
	private RelativeLayout base_network_invaild;
	/**
	 * Kind code of the fragment on the current page, 0 when it is none of the handled kinds; read
	 * by onClick and by the date dialog callback to choose the type string.
	 */
	private int fragmentTab = 0;
	private ImageView issue_point;
	/**
	 * Holds the "isHave" flag behind the dot on the issue button; it defaults to true, so the dot
	 * shows until the issue button is pressed once.
	 */
	private SharedPreferences mSharedPreferences;
	private RelativeLayout guide_page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUmengUpdate();
	}

	/**
	 * Set whenever a handled fragment kind is selected; the fallback branch does not reset it, so
	 * it keeps pointing at the last handled fragment.
	 */
	FragmentInteractionListener fragmentMutualListener;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_home);
	}

	/**
	 * 初始化view
	 * 
	 */
	@Override
	protected void initView() {
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		base_network_invaild = (RelativeLayout) findViewById(R.id.base_network_invaild);
		guide_page = (RelativeLayout) findViewById(R.id.guide_page);
		// 160 of 255 makes the guide overlay about 63% opaque, so the home screen stays visible
		// behind it.
		guide_page.getBackground().setAlpha(160); // 0~255透明度值
		// The guide shows only while "isfriststart" is unset; the flag is written false at once,
		// so the next launch skips the guide whether or not it was dismissed.
		SharedPreferences sharedPreferences = getSharedPreferences("home",Context.MODE_PRIVATE);
		boolean isfirst = sharedPreferences.getBoolean("isfriststart", true);
		if (isfirst) {
			guide_page.setVisibility(View.VISIBLE);
			// 提交修改
			sharedPreferences.edit().putBoolean("isfriststart", false).commit();
		}
		issue_point = (ImageView) findViewById(R.id.issue_point);
		mSharedPreferences = getSharedPreferences("IsBeNewPublish",
				Context.MODE_PRIVATE);
		boolean isHave = mSharedPreferences.getBoolean("isHave", true);
		if (isHave) {
			issue_point.setVisibility(View.VISIBLE);
		} else {
			issue_point.setVisibility(View.GONE);
		}

		mScrollView = (HorizontalScrollView) findViewById(R.id.horScroll);
		mRadioGroup = (RadioGroup) findViewById(R.id.line_scroll);
		mViewPager = (MViewPager) findViewById(R.id.viewpager_news);
		searchImg = (ImageView) findViewById(R.id.search_icon);
		searchImg.setOnClickListener(this);
		calendarImg = (ImageView) findViewById(R.id.calendar_icon);
		calendarImg.setOnClickListener(this);
		findViewById(R.id.home_btn).setOnClickListener(this);
		findViewById(R.id.refresh_btn).setOnClickListener(this);
		findViewById(R.id.issue_btn).setOnClickListener(this);
		findViewById(R.id.person_btn).setOnClickListener(this);
		homeImg = (ImageView) findViewById(R.id.home_img);
		homeText = (TextView) findViewById(R.id.home_text);
		subscriptImg = (ImageView) findViewById(R.id.subscript_img);
		refreshImg = (ImageView) findViewById(R.id.refresh_img);
		refreshText = (TextView) findViewById(R.id.refresh_text);
		// Home is marked selected at start, and subscriptImg stays hidden until a page kind that
		// shows it is selected.
		homeImg.setSelected(true);
		subscriptImg.setSelected(true);
		subscriptImg.setVisibility(View.GONE);
		homeText.setSelected(true);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the selected tab near the left of the strip. With width 100 and position
				// 5, scrollTo(300, 0) leaves two tabs to its left; for positions 0 and 1 the x is
				// negative, and HorizontalScrollView clamps it to 0.
				if (mRadioGroup.getChildAt(position) != null) {
					((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
				}
				if (mRadioGroup.getChildAt(position).getWidth() > 0) {
					mRadioBtnWidth = mRadioGroup.getChildAt(position).getWidth();
				}
				mScrollView.scrollTo(mRadioBtnWidth * (position - 2), 0);
				mViewPager.setOnInterceptTouchEventFlag(false);
				mViewPager.setCurrentItem(position);

				// Each handled kind enables the calendar icon, becomes the filter target and sets
				// its code: Public 1, Focus 2, Everyday 3, Weekly 4, Hotspot 5. subscriptImg shows
				// for Focus and Everyday, and for Hotspot only when it is not on page 0.
				if (mPagerAdapter.getCurrentFragment(position) instanceof FocusFragment) {
					calendarImg.setSelected(false);
					calendarImg.setClickable(true);
					fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
							.getCurrentFragment(position);
					subscriptImg.setVisibility(View.VISIBLE);
					fragmentTab = 2;
				} else if (mPagerAdapter.getCurrentFragment(position) instanceof PublicFragment) {
					calendarImg.setSelected(false);
					calendarImg.setClickable(true);
					fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
							.getCurrentFragment(position);
					subscriptImg.setVisibility(View.GONE);
					fragmentTab = 1;
				} else if (mPagerAdapter.getCurrentFragment(position) instanceof EverydayFragment) {
					calendarImg.setSelected(false);
					calendarImg.setClickable(true);
					fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
							.getCurrentFragment(position);
					subscriptImg.setVisibility(View.VISIBLE);
					fragmentTab = 3;
				} else if (mPagerAdapter.getCurrentFragment(position) instanceof WeeklyFragment) {
					calendarImg.setSelected(false);
					calendarImg.setClickable(true);
					fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
							.getCurrentFragment(position);
					subscriptImg.setVisibility(View.GONE);
					fragmentTab = 4;
				} else if (mPagerAdapter.getCurrentFragment(position) instanceof HotspotFragment) {
					calendarImg.setSelected(false);
					calendarImg.setClickable(true);
					fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
							.getCurrentFragment(position);
					if (position == 0) {
						subscriptImg.setVisibility(View.GONE);
					} else {
						subscriptImg.setVisibility(View.VISIBLE);

					}
					fragmentTab = 5;
				} else {
					subscriptImg.setVisibility(View.GONE);
					fragmentTab = 0;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		// This listener and the page listener trigger each other, and the cycle stops because
		// re-checking a checked button or selecting the current page again reports no change.
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A tab's index in the group is its page index, because tabs and pages are both
				// built from mListChannel in the same order.
				int position = mRadioGroup.indexOfChild(mRadioGroup
						.findViewById(checkedId));
				mViewPager.setCurrentItem(position);

				// The first tab is checked before the adapter is created, so the first call
				// arrives while the adapter is still null.
				if (mPagerAdapter != null) {

					// Weekly is the only kind refreshed right away when its tab is checked. A tab
					// check for Public sets no listener fields here; the page listener sets them
					// once the page changes.
					if (mPagerAdapter.getCurrentFragment(position) instanceof WeeklyFragment) {
						fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
								.getCurrentFragment(position);
						fragmentMutualListener.refresh("4");

					}
					if (mPagerAdapter.getCurrentFragment(position) instanceof FocusFragment) {
						calendarImg.setSelected(false);
						calendarImg.setClickable(true);
						fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
								.getCurrentFragment(position);
						subscriptImg.setVisibility(View.VISIBLE);
						fragmentTab = 2;
					}
					if (mPagerAdapter.getCurrentFragment(position) instanceof HotspotFragment) {
						calendarImg.setSelected(false);
						calendarImg.setClickable(true);
						fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
								.getCurrentFragment(position);
						if (position == 0) {
							subscriptImg.setVisibility(View.GONE);
						} else {
							subscriptImg.setVisibility(View.VISIBLE);
						}
						fragmentTab = 5;
					}

					if (mPagerAdapter.getCurrentFragment(position) instanceof EverydayFragment) {
						calendarImg.setSelected(false);
						calendarImg.setClickable(true);
						fragmentMutualListener = (FragmentInteractionListener) mPagerAdapter
								.getCurrentFragment(position);
						subscriptImg.setVisibility(View.VISIBLE);
						fragmentTab = 3;
					}
				}
			}
		});

		// 获取缓存，实现离线浏览。
		String result = App.getInstance().getDataCache("new7");
		// With a cached list, tabs are built at once and a REFRESH request follows, which updates
		// only the cache; without one, FIRSTLOAD builds the tabs when the response arrives, and
		// the progress view shows until then.
		if (result != null) {
			mListChannel = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(result,new TypeToken<ArrayList<NewsChannel>>() {});
			CommonData.getInstance().setNewsChannels(mListChannel);
			for (int i = 0; i < mListChannel.size(); i++) {
				// Each tab is inflated from the channel layout with its label padded by two spaces
				// on each side; -1, -1 is MATCH_PARENT for both sizes.
				RadioButton radio = (RadioButton) RadioButton.inflate(this,	R.layout.fragment_news_channel, null);
				radio.setText("  " + mListChannel.get(i).getLabel_name()	+ "  ");
				ViewUtils.getRealSizeStr(radio, R.dimen.textSizeTabSelect);
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1);
				radio.setLayoutParams(lp);
				mRadioGroup.addView(radio);
			}
			if (mRadioGroup.getChildAt(0) != null) {
				((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
			}
			// 只预加载6个二级页面
			mViewPager.setOffscreenPageLimit(6);
			mPagerAdapter = new NewsPagerAdapter(getFragmentManager(),
					mListChannel);
			mViewPager.setAdapter(mPagerAdapter);
			load_progress.setVisibility(View.GONE); 
			loadDataType = LoadDataType.REFRESH;
			loadData(null, "getAllTableAndTags", null, false, "获取新闻栏目");
		} else {
			loadDataType = LoadDataType.FIRSTLOAD;
			loadData(null, "getAllTableAndTags", null, false, "获取新闻栏目");
			load_progress.setVisibility(View.VISIBLE);
		}
		// Retrying after a network error repeats the first load, so a successful response rebuilds
		// the tabs.
		base_network_invaild.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				base_network_invaild.setVisibility(View.GONE);
				load_progress.setVisibility(View.VISIBLE);
				loadDataType = LoadDataType.FIRSTLOAD;
				loadData(null, "getAllTableAndTags", null, false, "获取新闻栏目");
			}
		});
		ImageView issue_img = (ImageView) findViewById(R.id.issue_img);
		startShakeAnimation(issue_img);
	}

	/**
	 * Rotates the view about its centre. With CycleInterpolator(3) and a 15 degree end angle, it
	 * swings three times between -15 and 15 degrees over each 2000 ms run, starting 4000 ms after
	 * launch and repeating without end.
	 */
	private void startShakeAnimation(View v) {
		CycleInterpolator interpolator = new CycleInterpolator(3);
		RotateAnimation animation = new RotateAnimation(0, 15,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setStartOffset(4000);
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(interpolator);
		v.startAnimation(animation);
	}

	@Override
	protected boolean initData() {
		return super.initData();
	}

	/**
	 * 重写基类方法，分析数据
	 * 
	 * @param entity
	 *            返回数据实体类
	 */
	@Override
	public void analyzeResultEntity(ResultEntity entity) {
		// The base class sees the entity first, then the status and loadDataType choose the
		// branch.
		super.analyzeResultEntity(entity);

		if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
			switch (loadDataType) {
			case FIRSTLOAD:
				// The parsed list is serialized again and stored under the key that initView
				// reads, so the next launch can build tabs offline.
				mListChannel = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(entity.getData(),new TypeToken<ArrayList<NewsChannel>>() {});	
				App.getInstance().addDataCache("new7", AbJsonUtil.toJson(mListChannel));
				CommonData.getInstance().setNewsChannels(mListChannel);
				// An empty or null list leaves the tabs and the progress view as they are.
				if (mListChannel != null && mListChannel.size() > 0) {
					// A retry from the network-error view may follow tabs already built from the cache.
					mRadioGroup.removeAllViews();
					for (int i = 0; i < mListChannel.size(); i++) {
						RadioButton radio = (RadioButton) RadioButton
								.inflate(this,	R.layout.fragment_news_channel, null);
						radio.setText("  " + mListChannel.get(i).getLabel_name()	+ "  ");
						ViewUtils.getRealSizeStr(radio,	R.dimen.textSizeTabSelect);
						WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1);
						radio.setLayoutParams(lp);
						mRadioGroup.addView(radio);
					}
					if (mRadioGroup.getChildAt(0) != null) {
						((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
					}
					// 只预加载6个二级页面
					mViewPager.setOffscreenPageLimit(6);
					mPagerAdapter = new NewsPagerAdapter(getFragmentManager(), mListChannel);
					mViewPager.setAdapter(mPagerAdapter);
					load_progress.setVisibility(View.GONE);
				}
				break;
			// Only the cache and the shared channel data change; the tabs and adapter built from
			// the older cache stay, so a new channel list appears only when the tabs are next
			// built.
			case REFRESH:
				mListChannel = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(entity.getData(), new TypeToken<ArrayList<NewsChannel>>() {});
				App.getInstance().addDataCache("new7", AbJsonUtil.toJson(mListChannel));
				CommonData.getInstance().setNewsChannels(mListChannel);
				break;
			default:
				break;
			}
		} else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
			base_network_invaild.setVisibility(View.VISIBLE);
		} else {
			// On any other status the cached list, if present, rebuilds the tabs; with no cache
			// nothing changes.
			String result = App.getInstance().getDataCache("new7");
			if (result != null) {
				mListChannel = (ArrayList<NewsChannel>) AbJsonUtil.fromJson(result,new TypeToken<ArrayList<NewsChannel>>() {});
				CommonData.getInstance().setNewsChannels(mListChannel);
				mRadioGroup.removeAllViews();
				for (int i = 0; i < mListChannel.size(); i++) {
					RadioButton radio = (RadioButton) RadioButton.inflate(this,	R.layout.fragment_news_channel, null);
					radio.setText("  " + mListChannel.get(i).getLabel_name()	+ "  ");
					ViewUtils.getRealSizeStr(radio, R.dimen.textSizeTabSelect);
					WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -1);
					radio.setLayoutParams(lp);
					mRadioGroup.addView(radio);
				}
				if (mRadioGroup.getChildAt(0) != null) {
					((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
				}
				// 只预加载6个二级页面
				mViewPager.setOffscreenPageLimit(6);
				mPagerAdapter = new NewsPagerAdapter(getFragmentManager(),mListChannel);
				mViewPager.setAdapter(mPagerAdapter);
				load_progress.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_btn:
			// fragmentTab codes: 1 Public, 2 Focus, 3 Everyday, 4 Weekly, 5 Hotspot. The code is
			// passed on as the type string. 0 means the current page is none of these, and the
			// button does nothing. Choice 2 with empty dates is the home button's call; the date
			// picker uses choice 1 with a range.
			switch (fragmentTab) {
			case 1:
				fragmentMutualListener.filtrateNews(2, "1", "", "");
				break;
			case 2:
				fragmentMutualListener.filtrateNews(2, "2", "", "");
				break;
			case 3:
				fragmentMutualListener.filtrateNews(2, "3", "", "");
				break;
			case 4:
				fragmentMutualListener.filtrateNews(2, "4", "", "");
				break;
			case 5:
				fragmentMutualListener.filtrateNews(2, "5", "", "");
				break;
			}
			break;
		// The callback reads fragmentTab when the dialog is confirmed, not when it opens, and
		// sends choice 1 with the chosen date range.
		case R.id.calendar_icon:
			DateTimePickerDialog.OnDateCustomDialogListener onTimeCustomDialogListener = new DateTimePickerDialog.OnDateCustomDialogListener() {
				@Override
				public void OnDateCustomDialogConfim(String beginDate,
						String endDate) {
					switch (fragmentTab) {
					case 1:
						fragmentMutualListener.filtrateNews(1, "1", beginDate,
								endDate);
						break;
					case 2:
						fragmentMutualListener.filtrateNews(1, "2", beginDate,
								endDate);
						break;
					case 3:
						fragmentMutualListener.filtrateNews(1, "3", beginDate,
								endDate);
						break;
					case 4:
						fragmentMutualListener.filtrateNews(1, "4", beginDate,
								endDate);
						break;
					case 5:
						fragmentMutualListener.filtrateNews(1, "5", beginDate,
								endDate);
						break;
					}

				}
			};
			DateTimePickerDialog timedialog = new DateTimePickerDialog(
					mContext, onTimeCustomDialogListener);
			timedialog.setCanceledOnTouchOutside(true);
			timedialog.show();
			break;
		// Each navigation button also hides the first-start guide overlay.
		case R.id.search_icon:
			startActivity(new Intent(mContext, SearchActivity.class));
			guide_page.setVisibility(View.GONE);
			break;
		case R.id.refresh_btn:
			startActivity(new Intent(mContext, StarColumnActivity.class));
			guide_page.setVisibility(View.GONE);
			break;
		case R.id.issue_btn:
			startActivity(new Intent(mContext, EditHomeActivity.class));
			issue_point.setVisibility(View.GONE);
			// Saving "isHave" as false keeps the dot hidden on later launches, since initView
			// reads the same flag.
			mSharedPreferences.edit().putBoolean("isHave", false).commit();
			guide_page.setVisibility(View.GONE);
			break;
		case R.id.person_btn:
			startActivity(new Intent(mContext, SlidingMenuActivity.class));
			guide_page.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * A first press sets mExiting and shows a toast, and a Handler clears the flag after 2000 ms.
	 * A press 1 s later finishes the activity; one 3 s later starts the window again.
	 */
	@Override
	public void onBackPressed() {
		if (mExiting) {
			finish();
		} else {
			mExiting = true;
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
	protected void onResume() {
		super.onResume();
		// Reloads App.user from stored preferences on every resume when UserBll.hasPermission() is
		// true, including after returning from the screens opened by onClick.
		if (UserBll.hasPermission()){
			App.user = SharedPrefUtil.getUser();
		}
		// onPageStart and onResume here pair with onPageEnd and onPause in onPause, so each visit
		// is reported as one page session.
		MobclickAgent.onPageStart(getClass().getName());// 友盟统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Empty: filter calls made to the activity itself have no effect; the activity forwards
	 * filters to fragmentMutualListener instead.
	 */
	@Override
	public void filtrateNews(int choiceType, String type, String beginTime,
			String endTime) {

	}

	@Override
	public void refresh(String type) {

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}


	/**
	 * 获取新版本
	 */
	private void initUmengUpdate() {
		// Allows update checks on any network and asks for full packages rather than delta
		// updates.
		UmengUpdateAgent.setUpdateOnlyWifi(false); 
		UmengUpdateAgent.setDeltaUpdate(false); 
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only status 0 shows the update dialog; every other status is ignored.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				default:
					break;
				}
			}
		});
		// Starts the update check each time the activity is created; the result arrives in the
		// listener above.
		UmengUpdateAgent.forceUpdate(this);
	}
}
