/*
 * Feeds a grid of images from a list of ImageBean items, showing each either by loading its URL or
 * by decoding a local file. Cells are recycled through a ViewHolder stored as the view's tag.
 * Tapping any cell gathers a path or URL for every item in list order and opens
 * ImageDetailActivity at the tapped position, so the detail screen's index lines up with this
 * adapter's positions.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ab.util.AbImageUtil;
import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.ImageBean;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.viewpager.ImageDetailActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
	private List<ImageBean> lists;
	private Context mContext;
	private LayoutInflater inflater;// 视图容器

	public GridAdapter(List<ImageBean> lists, Context mContext) {
		this.lists = lists;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public ImageBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_grid1, null);
			// Scaling runs only on fresh inflation; recycled views were already scaled when first
			// created.
			AbViewUtil.scaleContentView((ViewGroup) convertView);
			viewHolder = new ViewHolder();
			// 获取控件对象
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.imageViewLoad = (ImageView) convertView.findViewById(R.id.imageLoad);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ImageBean imageBean = getItem(position);
		// A non-null URL wins; only items without one are read from their local path, decoded
		// synchronously into a bitmap with 1000 by 1000 passed as the scaling bounds.
		if (imageBean.getUrl() != null) {
			ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageViewLoad, imageBean.getUrl());
		} else {
			Bitmap mBitmap = AbImageUtil.getScaleBitmap(new File(imageBean.getPath()), 1000, 1000);
			viewHolder.image.setImageBitmap(mBitmap);
		}

		// The listener is replaced on every bind so that the captured position matches the item
		// now shown in a recycled cell.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				List<String> showImgUrlList = new ArrayList<String>();
				for (int index = 0; index < getCount(); index++) {
					ImageBean imageBean = getItem(index);
					String path = null;
					// Here the local path is preferred over the URL, the reverse of the display
					// order above, so an item having both opens its path in the detail screen.
					if (imageBean.getPath() != null) {
						path = imageBean.getPath();
					} else {
						path = imageBean.getUrl();
					}
					showImgUrlList.add(path);
				}
				Intent intent = new Intent(mContext, ImageDetailActivity.class);
				intent.putExtra("ShowIndex", position);
				// ArrayList implements Serializable, so the cast holds for the list built here.
				intent.putExtra("DataList", (Serializable) showImgUrlList);
				mContext.startActivity(intent);
			}
		});
		return convertView;

	}

	class ViewHolder {
		ImageView image, imageViewLoad;
	}

}
