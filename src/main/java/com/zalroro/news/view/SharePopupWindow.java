/*
 * Shows a full-screen share popup at the bottom of the activity content, with six share targets
 * and a cancel control. All the controls and the backdrop share one listener. That listener plays
 * the slide-out animation, detaches the content, schedules dismissal after 450 ms and then maps
 * the tapped id to one ClickCallback method. Cancel and the backdrop match no case, so they only
 * close the popup.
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

public class SharePopupWindow extends PopupWindow {

	private View inflateView;
	private ClickCallback clickCallback;

	/**
	 * Each method matches one share control, and the switch in onClickListener shows which id
	 * calls which method.
	 */
	public interface ClickCallback {
		public void clickQQ();

		public void clickSina();

		public void clickWX();

		public void clickWechat();

		public void clickCode();

		public void clickCopy();

	}

	/**
	 * 
	 * @param context
	 */
	public SharePopupWindow(Context context, ClickCallback clickCallback) {
		super(context);
		this.clickCallback = clickCallback;
		inflateView = LayoutInflater.from(context).inflate(
				R.layout.share_popup_window, null);
		// Alpha 220 of 255 on the root background leaves the backdrop slightly translucent.
		inflateView.findViewById(R.id.mRoot).getBackground().setAlpha(220);
		setContentView(inflateView);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置可聚集
		setFocusable(true);

		// 使其聚集 ,点击 Menu 时则有效
		setBackgroundDrawable(new ColorDrawable(0));

		inflateView.findViewById(R.id.cancel).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.mRoot)
				.setOnClickListener(onClickListener);
		inflateView.findViewById(R.id.share_qq).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.share_wechat).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.share_wxcircle).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.share_sina).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.share_code)
				.setOnClickListener(onClickListener);
		inflateView.findViewById(R.id.share_copy).setOnClickListener(
				onClickListener);

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			inflateView.startAnimation(AnimationUtils
					.createTranslationOutAnimation());
			((ViewGroup) inflateView.getParent()).removeView(inflateView);
			inflateView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 450);
			// With a null callback, every tap still closes the popup.
			if (clickCallback != null) {

				switch (v.getId()) {
				// share_wxcircle is routed to clickWX, and share_wechat is routed to clickWechat.
				case R.id.share_wxcircle:
					clickCallback.clickWX();
					break;
				case R.id.share_wechat:
					clickCallback.clickWechat();
					break;
				case R.id.share_sina:
					clickCallback.clickSina();
					break;
				case R.id.share_qq:
					clickCallback.clickQQ();
					break;
				case R.id.share_code:
					clickCallback.clickCode();
					break;
				case R.id.share_copy:
					clickCallback.clickCopy();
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
		// The in animation starts before showAtLocation attaches the content to the popup window.
		inflateView.startAnimation(AnimationUtils
				.createTranslationInAnimation());
		showAtLocation(
				mContext.getWindow().getDecorView()
						.<View>findViewById(android.R.id.content),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

}
