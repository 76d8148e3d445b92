/*
 * Lets the user pick an image from the gallery or take one with the camera. Either action is
 * launched with startActivityForResult on the hosting Activity. The popup needs a photo directory
 * kept in the shared App instance: the constructor resolves it, and without it the popup is never
 * built and show() does nothing. Before the camera is launched, clickCamera records the new file
 * name and file in App so the result handler can find the photo. The request codes 3021 and 3023
 * tell the handler which action a result belongs to.
 */
package com.zalroro.news.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.AnimationUtils;

import java.io.File;

public class PhotoPopupWindow extends PopupWindow {

	/**
	 * 上下文
	 */
	private Context mContext;

	/**
	 * 照相获取图片
	 */
	private final int CAMERA_WITH_DATA = 3023;
	/**
	 * 从相册中选择
	 */
	private final int PHOTO_PICKED_WITH_DATA = 3021;
	private final int CAMERA_CROP_DATA = 3022;
	App app;
	private View inflateView;

	/**
	 * 
	 * @param context
	 */
	public PhotoPopupWindow(Context context) {
		super(context);
		
		app = App.getInstance();
		this.mContext = context;
		// The directory is cached on App and is looked up again only while it is still null.
		if (app.photoDir == null) {
			String storageState = AbFileUtil.getImageDownloadDir(mContext);
			// An empty path means no storage directory is available. A toast is shown and
			// inflateView stays null.
			if (AbStrUtil.isEmpty(storageState)) {
				AbToastUtil.showToast(mContext, "存储卡不存在");
			} else {
				app.photoDir = new File(storageState);
			}
		}
		if(app.photoDir != null){
			inflateView = LayoutInflater.from(context).inflate(
					R.layout.choose_avatar, null);
			setContentView(inflateView);
			
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			
			// 设置可聚集
			setFocusable(true);
			
			// 使其聚集  点击 Menu 时则有效
			setBackgroundDrawable(new ColorDrawable(0));

			inflateView.findViewById(R.id.choose_cancel).setOnClickListener(
					onClickListener);
			inflateView.findViewById(R.id.choose_photos).setOnClickListener(
					onClickListener);
			inflateView.findViewById(R.id.choose_camera).setOnClickListener(
					onClickListener);
			inflateView.findViewById(R.id.mRoot).setOnClickListener(onClickListener);
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			inflateView.startAnimation(AnimationUtils.createTranslationOutAnimation());
			((ViewGroup) inflateView.getParent()).removeView(inflateView);
			inflateView.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 450);
			switch (v.getId()) {
			case R.id.choose_photos:
				clickPhotos();
				break;
			case R.id.choose_camera:
				clickCamera();
				break;
			// A backdrop tap and the cancel choice both just dismiss the popup.
			case R.id.mRoot:
			case R.id.choose_cancel:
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
		// Covers the case where the constructor found no photo directory and built no view.
		if (inflateView == null) {
			return;
		}
		inflateView.startAnimation(AnimationUtils.createTranslationInAnimation());
		showAtLocation(
				mContext.getWindow().getDecorView()
						.<View>findViewById(android.R.id.content),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	/**
	 * 从相册选择图片
	 */
	public void clickPhotos() {
		// mContext must be an Activity, because the result comes back to it under
		// PHOTO_PICKED_WITH_DATA. If no app can pick an image, a toast is shown instead.
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			((Activity) mContext).startActivityForResult(intent,
					PHOTO_PICKED_WITH_DATA);
		} catch (ActivityNotFoundException ex) {
			AbToastUtil.showToast(mContext, "没有找到照片");
		}
	}

	/**
	 * 使用系统相机拍照
	 */
	public void clickCamera() {
		String storageState = Environment.getExternalStorageState();
		if (storageState.equals(Environment.MEDIA_MOUNTED)) {
			try {
				// The name comes from the current time in milliseconds, so a reading of 12345
				// gives 12345.jpg inside photoDir. App keeps both the name and the file so the
				// photo can be found when the camera returns.
				app.mFileName = System.currentTimeMillis() + ".jpg";
				app.mCurrentPhotoFile = new File(app.photoDir,
						app.mFileName);
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(App.getInstance().mCurrentPhotoFile);
				AbLogUtil.d(mContext, "save uri:" + uri.getPath());
				// EXTRA_OUTPUT makes the camera write the full image to this file instead of
				// returning only a thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				((Activity) mContext).startActivityForResult(intent,
						CAMERA_WITH_DATA);
			} catch (Exception e) {
				// Any exception while preparing or launching the intent ends in this toast, not
				// only a missing camera app.
				AbToastUtil.showToast(mContext, "未找到系统相机程序");
			}
		} else {
			AbToastUtil.showToast(mContext, "没有可用的存储卡");
		}
	}

	/**
	 * 取消
	 */
	public void clickCancle() {
		dismiss();
	}

}
