/*
 * Binds a list of NewsBean items into rows showing a title, time, brief and banner image. The
 * title gains a red bracketed prefix: the item's tag name when it has one, otherwise a pinned
 * marker when stick_info is "1". Each call inflates and scales a fresh row, so nothing is recycled
 * and no holder is kept as a tag.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.utils.ImageLoadUtil;

import java.util.List;

public class HotspotAdapter extends BaseAdapter {

	private List<NewsBean> lists;
	private Context mContext;

	private LayoutInflater inflater;// 视图容器

	public HotspotAdapter(List<NewsBean> list, Context context) {
		this.lists = list;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, giving zero rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public NewsBean getItem(int position) {
		return lists.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		convertView = inflater.inflate(R.layout.hotspot_list_item, null);
		AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.title = (TextView) convertView.findViewById(R.id.news_title);
		viewHolder.time = (TextView) convertView.findViewById(R.id.news_time);
		viewHolder.outline = (TextView) convertView.findViewById(R.id.news_outline);
		viewHolder.lookOver = (TextView) convertView.findViewById(R.id.look_over);
		viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
		viewHolder.imageLoad = (ImageView) convertView.findViewById(R.id.imageLoad);

		NewsBean newsBean = getItem(position);
		// Built before the tag check, but only displayed when the tag name is non-null and
		// non-empty.
		String tag = "【" + newsBean.getTag_name() + "】" + newsBean.getTitle();
		SpannableString sp = new SpannableString(tag);
		if (newsBean.getTag_name() != null && !"".equals(newsBean.getTag_name())) {// 添加标签
			// The red span covers both brackets plus the tag: for a 2-character tag the prefix is
			// "【", two characters and "】", so it spans indices 0 to 4. Only lengths 2 to 4 are
			// coloured; any other length keeps its prefix uncoloured.
			if (newsBean.getTag_name().length() == 2) {
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (newsBean.getTag_name().length() == 3) {
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else if (newsBean.getTag_name().length() == 4) {
				sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHolder.title.setText(sp);
		} else if ("1".equals(newsBean.getStick_info())) {//添加置顶标签
			// The pinned prefix is four characters long, hence the span from 0 to 4.
			String stick_info = "【置顶】" + newsBean.getTitle();
			SpannableString sp_stick_info = new SpannableString(stick_info);
			sp_stick_info.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.title.setText(sp_stick_info);
		} else {
			viewHolder.title.setText(newsBean.getTitle());
		}

		viewHolder.time.setText(newsBean.getTime());
		// The picture comes from getBannerUrl, with imageLoad passed to ImageLoadUtil as the
		// second view.
		ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageLoad, newsBean.getBannerUrl());
		viewHolder.outline.setText(newsBean.getBrief());
		return convertView;

	}

	class ViewHolder {
		ImageView image, imageLoad;
		TextView title, time, outline, lookOver;
	}
}
