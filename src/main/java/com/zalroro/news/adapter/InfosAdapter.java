/*
 * Binds NewsBean items into two row kinds: ordinary news rows and advert rows for items whose
 * infoType is "adeaz". The view type count and getItemViewType let the list recycle each kind only
 * into a row of the same kind, which is why the tag of a reused view can be cast to the holder for
 * its type. News rows show a thumbnail, title, time and comment count, and their comment area
 * opens CommentsActivity with the item. Advert rows are only inflated and scaled; no item data is
 * bound to them.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.CommentsActivity;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class InfosAdapter extends BaseAdapter {
	private List<NewsBean> lists;
	private Context mContext;

	private LayoutInflater inflater;// 视图容器

	public InfosAdapter(List<NewsBean> lists, Context mContext) {
		this.lists = lists;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	/**
	 * These values must stay between 0 and getViewTypeCount() minus one, since the list uses them
	 * as indexes for its pools of recycled views.
	 */
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {

		int p = position;
		String infoType = lists.get(p).getInfoType();
		// The match ignores case, so "ADEAZ" also gives an advert row.
		if (infoType.equalsIgnoreCase("adeaz")) {
			return TYPE_2;
		} else {
			return TYPE_1;
		}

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

		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				ViewHolder viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_infos, null);
				AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
				viewHolder.mComment = convertView.findViewById(R.id.mComment);
				viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
				viewHolder.imageViewLoad = (ImageView) convertView.findViewById(R.id.imageLoad);
				viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
				viewHolder.tvTag1 = (TextView) convertView.findViewById(R.id.tvTag1);
				viewHolder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
				viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
				final NewsBean newsBean = getItem(position);
				// The view's tag holds the banner URL while the picture shown is loaded from the
				// thumbnail URL.
				viewHolder.image.setTag(newsBean.getBannerUrl());
				ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageViewLoad, newsBean.getThumb_url());

				viewHolder.tvDes.setText(newsBean.getTitle());
				// Only a time that parses as a date is passed to StringUtil.splitDate3; otherwise
				// the raw string is shown unchanged.
				if (isDateStringValid(newsBean.getTime())) {
					String time = StringUtil.splitDate3(newsBean.getTime());
					viewHolder.tvTime.setText(time);
				} else {
					viewHolder.tvTime.setText(newsBean.getTime());
				}
				viewHolder.tvNum.setText(newsBean.getComment_count() + "");

				// The listener captures this position's item, and is replaced on every bind below
				// so a recycled row never opens the previous item's comments.
				viewHolder.mComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CommentsActivity.class);
						intent.putExtra("newsBean", newsBean);
						mContext.startActivity(intent);
					}
				});
				convertView.setTag(viewHolder);
				break;
			case TYPE_2:
				AdHolder adHolder = new AdHolder();
				convertView = inflater.inflate(R.layout.item_adeaz, null);
				adHolder.adLayout = (RelativeLayout) convertView.findViewById(R.id.item_ad);
				AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
				convertView.setTag(adHolder);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
				final NewsBean newsBean = getItem(position);
				viewHolder.image.setTag(newsBean.getBannerUrl());
				ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageViewLoad, newsBean.getThumb_url());
				viewHolder.tvDes.setText(newsBean.getTitle());
				if (isDateStringValid(newsBean.getTime())) {
					String time = StringUtil.splitDate3(newsBean.getTime());
					viewHolder.tvTime.setText(time);
				} else {
					viewHolder.tvTime.setText(newsBean.getTime());
				}
				viewHolder.tvNum.setText(newsBean.getComment_count() + "");
				viewHolder.mComment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, CommentsActivity.class);
						intent.putExtra("newsBean", newsBean);
						mContext.startActivity(intent);
					}
				});
				break;
			case TYPE_2:
				// A reused advert row gets nothing bound; it is returned as it was.
				AdHolder adHolder = (AdHolder) convertView.getTag();
				break;
			}
		}

		return convertView;

	}

	/**
	 * Returns true unless parsing throws ParseException; SimpleDateFormat.parse reads from the
	 * start of the string and need not consume all of it, so text that merely begins with a date
	 * also counts as valid.
	 */
	public boolean isDateStringValid(String str) {
		boolean result = true;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-DD");
		try {
			s.parse(str);
		} catch (ParseException e) {
			result = false;
		}
		return result;

	}

	public final class ViewHolder {
		View mComment;
		ImageView image, imageViewLoad;
		TextView tvTag, tvTag1, tvDes, tvTime, tvNum;

	}

	public final class AdHolder {
		RelativeLayout adLayout;
	}
}
