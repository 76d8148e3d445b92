package com.zalroro.news.api.listener;

import android.graphics.Bitmap;

/**
 * 图片相关逻辑回调
 *
 */
public interface OnImageListener {
	/**
	 * 
	 * @param code:图片code
	 * @param imgUrl:图片url
	 * @param bitmap:图片bitmap
	 */
	public void onImage(int code, String imgUrl, Bitmap bitmap);
}
