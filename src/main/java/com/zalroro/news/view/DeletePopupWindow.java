/*
 * Shows a full-screen popup with delete and cancel choices over a translucent backdrop. Any tap,
 * whether on a choice or on the backdrop, starts the slide-out animation, detaches the content and
 * schedules dismissal 450 ms later. Only the delete choice calls the ClickCallback. show() must be
 * given the Activity whose content view anchors the popup.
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

public class DeletePopupWindow extends PopupWindow {

	/**
	 * 上下文
	 */
	private Context mContext;
	private View inflateView;
	private ClickCallback clickCallback;
		
	public interface ClickCallback {
		public void delete();
	}

	/**
	 * 
	 * @param context
	 */
	public DeletePopupWindow(Context context, ClickCallback clickCallback) {
		super(context);
		this.mContext = context;
		this.clickCallback = clickCallback;
		inflateView = LayoutInflater.from(context).inflate(
				R.layout.popu_delete, null);

		setContentView(inflateView);

		// Match-parent size makes the root fill the window, so a tap anywhere outside the choices
		// lands on mRoot and closes the popup.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// 设置可聚集
		setFocusable(true);

		// 使其聚集 ,点击 Menu 时则有效
		setBackgroundDrawable(new ColorDrawable(0));


		inflateView.findViewById(R.id.choose_cancel).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.choose_delete).setOnClickListener(
				onClickListener);
		inflateView.findViewById(R.id.mRoot).setOnClickListener(onClickListener);
		// Alpha 200 of 255 keeps the backdrop partly see-through.
		inflateView.findViewById(R.id.mRoot).getBackground().setAlpha(200);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			inflateView.startAnimation(AnimationUtils.createTranslationOutAnimation());
			// The parent is read before the view is removed, because getParent() returns null once
			// the view is gone. The delayed dismiss is posted on this parent.
			ViewGroup parent = (ViewGroup) inflateView.getParent();
			parent.removeView(inflateView);
			parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 450);
			switch (v.getId()) {
			case R.id.choose_delete:
				clickCallback.delete();
				break;
			case R.id.mRoot:
			case R.id.choose_cancel:
				// Dismisses at once, ahead of the delayed dismiss scheduled above.
				clickCancle();
				break;
			}
		}
	};

	/**
	 * 调用显示方法
	 * 
	 * @param mContext
	 */
	public void show(Activity mContext) {
		inflateView.startAnimation(AnimationUtils.createTranslationInAnimation());
		showAtLocation(
				mContext.getWindow().getDecorView()
						.<View>findViewById(android.R.id.content),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	/**
	 * 取消
	 */
	public void clickCancle() {
		dismiss();
	}

}
