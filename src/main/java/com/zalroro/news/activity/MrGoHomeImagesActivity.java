/*
 * Loads all person entries once and shows them as a swipeable carousel, with one prebuilt page per
 * entry. initView configures the pager and sends a single first-load request. analyzeResultEntity
 * copies a non-empty result into images and calls setImageData, which inflates every page up front
 * and hands the finished list to MPageAdapter. Tapping a page goes through onImageClick, which
 * opens the entry's linked page when it has one.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbViewUtil;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.bean.PersonImages;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/*
 *  <资源图片>
 */

public class MrGoHomeImagesActivity extends BaseActivity {

	private AutoScrollViewPager viewPager;

	/**
	 * Filled only by a successful first load; setImageData reads it to build the pages.
	 */
	private List<PersonImages> images;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_mr_go_home_images);
	}

	@Override
	protected boolean initData() {
		images = new ArrayList<PersonImages>();
		return super.initData();
	}

	@Override
	protected void initView() {
		// 轮播图
		viewPager = (AutoScrollViewPager) findViewById(R.id.viewpager);
		viewPager.setSlideBorderMode(1);
		viewPager.setOnPageChangeListener(new MPageChangeListener());

		loadDataType = LoadDataType.FIRSTLOAD;

		loadData("http://203.0.113.10/cbtt/service/IAppNewsWebService", "getAllPerson", RequestBll.getAllPerson(""), false, "获取人物图集");

	}

	// 轮播图set
	private void setImageData() {
		List<View> views = new ArrayList<View>();
		if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				final View view = LayoutInflater.from(mContext).inflate(R.layout.item_gallery_page, null);
				LinearLayout mRoot = (LinearLayout) view.findViewById(R.id.mRoot);
				AbViewUtil.scaleContentView(mRoot);
				TextView title = (TextView) view.findViewById(R.id.tvTitle);
				TextView num = (TextView) view.findViewById(R.id.tvNum);
				TextView nums = (TextView) view.findViewById(R.id.tvNums);
				ImageView image = (ImageView) view.findViewById(R.id.image);
				ImageView image_bg = (ImageView) view.findViewById(R.id.image_bg);
				ImageView imageLoad = (ImageView) view.findViewById(R.id.imageLoad);
				TextView des = (TextView) view.findViewById(R.id.tvDes);

				// Each page shows its 1-based position over the total, e.g. the third of seven
				// entries reads 3 and 7.
				num.setText((i + 1) + "");
				nums.setText(images.size() + "");

				// Background tint by index: 0 and 4 get the first colour, 1 and 5 the second, 2
				// and 6 the third, 3 and 7 the fourth. Because 4 is caught by the first test, the
				// fifth colour applies only at index 8, and index 9 onward all get the last one.
				if (i == 0 || i - 4 == 0) {
					image_bg.setBackgroundResource(R.color.colorDBE0DA);
				} else if (i == 1 || i - 4 == 1) {
					image_bg.setBackgroundResource(R.color.colorEDEDD3);
				} else if (i == 2 || i - 4 == 2) {
					image_bg.setBackgroundResource(R.color.colorDDEBEB);
				} else if (i == 3 || i - 4 == 3) {
					image_bg.setBackgroundResource(R.color.colorDCE6CC);
				} else if (i == 4 || i - 4 == 4) {
					image_bg.setBackgroundResource(R.color.colorEAE5E1);
				} else {
					image_bg.setBackgroundResource(R.color.colorDAD8E5);
				}
				// Alpha 100 out of 255 makes the tint semi-transparent; it is set on the drawable
				// that the background resource produced.
				image_bg.getBackground().setAlpha(100);

				// Declared final so that each page's click listener captures its own entry.
				final PersonImages personImage = images.get(i);
				title.setText(personImage.getTitle());
				// The briefing is prefixed with a full-width space as a first-line indent.
				des.setText("　" + personImage.getBriefing());
				ImageLoadUtil.loadImageDefault(image, imageLoad, personImage.getHead_img_url());
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onImageClick(personImage);
					}
				});
				views.add(view);
			}
			// The adapter receives the complete view list; another call to setImageData replaces
			// it with an adapter over freshly built pages.
			viewPager.setAdapter(new MPageAdapter(views));
			// Keeps up to three pages on each side of the current one attached.
			viewPager.setOffscreenPageLimit(3);
			viewPager.setPageMargin(30);
		}
	}

	/**
	 * 轮播图点击
	 * 
	 * @param personImage
	 */
	private void onImageClick(PersonImages personImage) {
		// A non-empty linked URL opens the web screen with the whole entry as the "personImage"
		// extra; an empty one only shows a toast.
		if (!"".equals(personImage.getLinkedUrl())) {
			Intent intent = new Intent(mContext, MrGoHomeUrlActivity.class);
			intent.putExtra("personImage", personImage);
			startActivity(intent);
		} else {
			ToastUtil.showShort(mContext, "暂无简介");
		}
	}

	/**
	 * 轮播页面改变监听
	 */
	class MPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
		}

	}

	/**
	 * 轮播图adapter
	 */
	class MPageAdapter extends PagerAdapter {

		/**
		 * The views are built by setImageData and held here for the adapter's lifetime.
		 */
		private List<View> views;

		public MPageAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key is the view itself, so identity matches a key to its page.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		/**
		 * Nothing is removed here, so a page added once stays attached to the pager.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(final View container, final int position) {

			View view = null;
			// Adding a view that already has a parent throws; the catch lets a page that is still
			// attached be returned as its own key.
			try {
				((ViewPager) container).addView(views.get(position));
			} catch (Exception e) {
			}
			view = views.get(position);

			return view;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		/**
		 * No pager state is saved or restored.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	@Override
	protected void analyzeResultEntity(ResultEntity ResultEntity) {
		super.analyzeResultEntity(ResultEntity);
		if (Constants.ResponseStatus.SUCCESS.equals(ResultEntity.getStatus())) {
			switch (loadDataType) {
			// Only the first load is handled; an empty result leaves the pager without pages, and
			// a failed status shows a toast.
			case FIRSTLOAD:
				List<PersonImages> personImages = (ArrayList<PersonImages>) AbJsonUtil.fromJson(ResultEntity.getData(), new TypeToken<ArrayList<PersonImages>>() {
				});
				if (personImages != null && personImages.size() > 0) {
					images.clear();
					images.addAll(personImages);
					setImageData();
				}
			default:
				break;
			}

		} else {
			ToastUtil.showShort(mContext, "获取数据失败");
		}
	}

}
