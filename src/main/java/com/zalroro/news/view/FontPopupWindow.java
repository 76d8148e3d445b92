/*
 * Shows a full-screen popup, anchored at the top of the activity content, that offers four text
 * sizes. The four size options and the backdrop share one listener. That listener plays the
 * slide-out animation, detaches the content, schedules dismissal after 450 ms and then reports the
 * chosen size through FontClick. A backdrop tap matches no size, so it only closes the popup.
 */
package com.zalroro.news.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zalroro.news.R;
import com.zalroro.news.utils.AnimationUtils;

public class FontPopupWindow extends PopupWindow {

	private View inflateView;
	private FontClick fontClick;


	/**
	 * 
	 * @param context
	 */
	public FontPopupWindow(Context context,FontClick fontClick) {
		super(context);
		this.fontClick = fontClick;
		inflateView = LayoutInflater.from(context).inflate(
				R.layout.font_popup_window, null);
		// Alpha 220 of 255 on the root background leaves the backdrop slightly translucent.
		inflateView.findViewById(R.id.mRoot).getBackground().setAlpha(220);
		setContentView(inflateView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置可聚集
		setFocusable(true);

		// 使其聚集 ,点击 Menu 时则有效
		setBackgroundDrawable(new ColorDrawable(0));

		inflateView.findViewById(R.id.mRoot)
				.setOnClickListener(onClickListener);
		inflateView.findViewById(R.id.tv_Largest).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.tv_Larger).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.tv_Normal).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.tv_Smaller).setOnClickListener(
				onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			inflateView.startAnimation(AnimationUtils
					.createTranslationOutAnimation());
			((ViewGroup) inflateView.getParent()).removeView(inflateView);
			// Dismissal waits 450 ms after the out animation has started.
			inflateView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 450);
			// With no FontClick set, the tap still closes the popup but reports nothing.
			if (fontClick != null) {

				switch (v.getId()) {
				case R.id.tv_Largest:
					fontClick.clickLargest();
					break;
				case R.id.tv_Larger:
					fontClick.clickLarger();
					break;
				case R.id.tv_Normal:
					fontClick.clickNormal();
					break;
				case R.id.tv_Smaller:
					fontClick.clickSmaller();
					break;

				}
			}
		}
	};

	/**
	 * 调用显示方法
	 * 
	 * @param mContext
	 */
	public void show(Activity mContext) {
		inflateView.startAnimation(AnimationUtils
				.createTranslationInAnimation());
		showAtLocation(
				mContext.getWindow().getDecorView()
						.<View>findViewById(android.R.id.content),
				Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	public interface FontClick {
		public void clickLargest();

		public void clickLarger();

		public void clickNormal();

		public void clickSmaller();

	}

}
