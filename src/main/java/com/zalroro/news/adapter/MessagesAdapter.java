/*
 * Binds MessagesBean items into message rows showing the author's avatar, name, time, title, an
 * unread marker and an optional picture. Each call inflates and scales a fresh row, so the passed
 * convertView is discarded and the holder lives only for the duration of the call.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.MessagesBean;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.view.CircularImage;

import java.util.List;

public class MessagesAdapter extends BaseAdapter {

	List<MessagesBean> lists;
	private Context mContext;

	private LayoutInflater inflater;// 视图容器

	public MessagesAdapter(List<MessagesBean> lists, Context mContext) {
		super();
		this.lists = lists;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public MessagesBean getItem(int position) {
		return lists.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = inflater.inflate(R.layout.messages_list_item, null);
		AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.ivAvatar = (CircularImage) convertView.findViewById(R.id.ivAvatar);
		viewHolder.info_promulgator = (TextView) convertView.findViewById(R.id.info_promulgator);
		viewHolder.info_time = (TextView) convertView.findViewById(R.id.info_time);
		viewHolder.info_title = (TextView) convertView.findViewById(R.id.info_title);
		viewHolder.info_point = (ImageView)convertView.findViewById(R.id.info_point);
		viewHolder.image_layout = (FrameLayout) convertView.findViewById(R.id.image_layout);
		viewHolder.info_image = (ImageView) convertView.findViewById(R.id.info_image);
		viewHolder.info_imageLoad = (ImageView) convertView.findViewById(R.id.info_imageLoad);

		MessagesBean message = getItem(position);
		// The avatar is set through UserBll.setOtherAvatar using the author's image URL.
		UserBll.setOtherAvatar(viewHolder.ivAvatar, message.getAuthor_img_url());
		viewHolder.info_promulgator.setText(message.getAuthor_name());
		viewHolder.info_time.setText(message.getTime());
		// Only an is_read value of exactly "0" shows the unread dot; any other value, including
		// null, hides it with GONE so it takes no space.
		if("0".equals(message.getIs_read())){
			viewHolder.info_point.setVisibility(View.VISIBLE);
		}else{
			viewHolder.info_point.setVisibility(View.GONE);
		}
		// An empty or null image URL hides the whole picture frame; otherwise the image is loaded
		// and the frame made visible, so rows without a picture collapse.
		if ("".equals(message.getImage_url()) || message.getImage_url() == null) {
			viewHolder.image_layout.setVisibility(View.GONE);
		} else {
			ImageLoadUtil.loadImageDefault(viewHolder.info_image, viewHolder.info_imageLoad,
					message.getImage_url());
			viewHolder.image_layout.setVisibility(View.VISIBLE);
		}
		viewHolder.info_title.setText(message.getTitle());
		return convertView;
	}

	class ViewHolder {
		CircularImage ivAvatar;
		ImageView info_point;
		ImageView info_image, info_imageLoad;
		TextView info_title, info_time, info_promulgator;
		FrameLayout image_layout;
	}
}
