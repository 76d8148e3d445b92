/*
 * Captures the activity's window without the status bar and writes it as a PNG to the given file.
 * shoot opens the file and streams the bitmap from takeScreenShot into it, closing the stream in
 * finally.
 */
package com.zalroro.news.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏
 *
 */
public class ScreenShot {
	public static void shoot(Activity activity, File filePath) {
		if(filePath==null){
			return;
		}
		FileOutputStream fos = null;
		try {
			// Creates any missing parent directories; a null file was already rejected above.
			filePath.getParentFile().mkdirs();
			fos = new FileOutputStream(filePath);
			if (null != fos) {
				// PNG is lossless, so the quality value of 100 has no effect.
				ScreenShot.takeScreenShot(activity).compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 截图
	 */
	private static Bitmap takeScreenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		// 设置是否可以进行绘图缓存
		view.setDrawingCacheEnabled(true);
		// 如果绘图缓存无法，强制构建绘图缓存
		view.buildDrawingCache();
		// 返回这个缓存视图
		Bitmap bitmap = view.getDrawingCache();
		// 获取状态栏高度
		Rect frame = new Rect();
		// 测量屏幕宽和高
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The top of the visible frame is taken as the status bar height, and the crop starts
		// there. For example, a 1080×1920 display with a 72-pixel bar yields a 1080×1848 bitmap.
		int statusBarHeight = frame.top;
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 根据坐标点和需要的宽和高创建bitmap
		Bitmap b = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width,
				height - statusBarHeight);
		// The cropped bitmap has already been created, so the drawing cache can be released.
		view.destroyDrawingCache();
		return b;
	}

}
