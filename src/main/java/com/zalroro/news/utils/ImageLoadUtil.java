/*
 * Sizes an ImageView's load request from its layout params and passes it, with placeholder
 * resources, to the shared AbImageLoader instance obtained through the App singleton. The three
 * methods differ only in whether a second ImageView is passed and which resources go with the
 * load.
 */
package com.zalroro.news.utils;

import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.zalroro.news.R;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;

/**  
 * 处理图片加载  
 *   
 */

public class ImageLoadUtil
{
	public static void loadImageDefault(ImageView iv, String path){
		int imageWidth = iv.getLayoutParams().width;
		int imageHeight = iv.getLayoutParams().height;
		// Layout params give a negative width for MATCH_PARENT or WRAP_CONTENT, so any width of
		// zero or less becomes the screen width. The height is passed unchanged even when
		// negative.
		if (imageWidth <= 0){
			imageWidth = Constants.screenWidth;
		}
		AbImageLoader mAbImageLoader = 	AbImageLoader.getInstance(App.getInstance());
		mAbImageLoader.display(iv, path,
				imageWidth,
				imageHeight,
				R.mipmap.image_loading,
				R.mipmap.bg_menu_top,
				R.mipmap.image_loadfail,R.color.colorf2f2f2);
	}
	public static void loadImageDefault(ImageView iv, ImageView ivLoad, String path){
		int imageWidth = iv.getLayoutParams().width;
		int imageHeight = iv.getLayoutParams().height;
		if (imageWidth <= 0){
			imageWidth = Constants.screenWidth;
		}
		AbImageLoader mAbImageLoader = 	AbImageLoader.getInstance(App.getInstance());
		mAbImageLoader.display(iv, ivLoad, path,
				imageWidth,
				imageHeight,
				R.mipmap.image_loading,
				R.mipmap.image_default,
				R.mipmap.image_loadfail);
	}
	/**
	 * Works like the two-view loadImageDefault, except that icon_adv_pt is passed for both of the
	 * first two resources.
	 */
	public static void loadAdvImageDefault(ImageView iv, ImageView ivLoad, String path){
		int imageWidth = iv.getLayoutParams().width;
		int imageHeight = iv.getLayoutParams().height;
		if (imageWidth <= 0){
			imageWidth = Constants.screenWidth;
		}
		AbImageLoader mAbImageLoader = 	AbImageLoader.getInstance(App.getInstance());
		mAbImageLoader.display(iv, ivLoad, path,
				imageWidth,
				imageHeight,
				R.mipmap.icon_adv_pt,
				R.mipmap.icon_adv_pt,
				R.mipmap.image_loadfail);
	}
}
