/*
 * Turns a list of news beans into list rows. Each getView call inflates a fresh row, fills in its
 * title, thumbnail, time and comment count, and makes the comment area open the comments screen
 * for that item. The list is held by reference, so the caller changes it and then notifies the
 * adapter. The layout parameters based on the screen width are computed once, in the constructor.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.CommentsActivity;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.global.Constants;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 新闻列表的适配器.
 * 
 */
public class NewsAdapter extends BaseAdapter {
	/** 列表数据 */
	private List<NewsBean> lists;
	/**
	 * Kept so the comment button's click handler can start CommentsActivity.
	 */
	private Context mContext;
	private LayoutInflater inflater = null;
	private LinearLayout.LayoutParams imageParam;
	private LinearLayout.LayoutParams imageTagsParam;

	/**
	 * 构造函数 列表适配器
	 */
	public NewsAdapter(List<NewsBean> lists, Context context) {
		this.lists = lists;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		// Full screen width by a quarter of it; with screenWidth 1080 this gives 1080 by 270
		// pixels.
		imageParam = new LinearLayout.LayoutParams(Constants.screenWidth, (int) (Constants.screenWidth / 4));
		// A quarter of the width by width/5.7, each truncated to int; with screenWidth 1080 this
		// gives 270 by 189 pixels.
		imageTagsParam = new LinearLayout.LayoutParams((int) (Constants.screenWidth / 4), (int) ((Constants.screenWidth / 5.7)));
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still needs a non-null list for any position
		// the list view asks for.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public NewsBean getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the index, so ids shift when items are inserted or removed.
		return position;
	}

	/**
	 * Builds a new row on every call and never reuses convertView, so the ViewHolder stored as the
	 * tag only gives other code access to this row's views.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 便利解析布局器
		View view = inflater.inflate(R.layout.item_news, null);

		// 填充整个屏幕宽度的方法.
		LinearLayout mRoot = (LinearLayout) view.findViewById(R.id.mRoot);
		AbViewUtil.scaleContentView(mRoot);
		// 用来存储子视图数据
		ViewHolder holder = new ViewHolder();
		holder.mNews = view.findViewById(R.id.mNews);
		holder.mComment = view.findViewById(R.id.mComment);
		holder.leftImg = (RelativeLayout) view.findViewById(R.id.left_img);
		holder.relative_layout = (RelativeLayout) view.findViewById(R.id.relative_layout);
		holder.image = (ImageView) view.findViewById(R.id.image);

		holder.imageTags = (ImageView) view.findViewById(R.id.imageTag);

		holder.imageViewLoad = (ImageView) view.findViewById(R.id.imageLoad);
		holder.imageViewLoad2 = (ImageView) view.findViewById(R.id.imageLoad1);
		holder.tvTag = (TextView) view.findViewById(R.id.tvTag);
		holder.tvTag1 = (TextView) view.findViewById(R.id.tvTag1);
		holder.tvDes = (TextView) view.findViewById(R.id.tvDes);
		holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
		holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
		holder.mTag = view.findViewById(R.id.mTag);
		holder.mTags = view.findViewById(R.id.mTags);
		view.setTag(holder);
		holder.mTag.setVisibility(View.VISIBLE);
		holder.tvTag1.setVisibility(View.GONE);

		holder.mTags.setVisibility(View.GONE);
		holder.imageTags.setVisibility(View.GONE);
		holder.mNews.setVisibility(View.VISIBLE);

		// 获取当前新闻
		final NewsBean newsBean = getItem(position);
		// 设置资源TAG
		holder.image.setTag(newsBean.getBannerUrl());

		ImageLoadUtil.loadImageDefault(holder.image, holder.imageViewLoad, newsBean.getThumb_url());

		// Overrides the VISIBLE set just after inflation, so every row ends with mTag hidden.
		holder.mTag.setVisibility(View.GONE);

		// 0不存在，1存在
		if (newsBean.getIsOldGun() != null && "1".equals(newsBean.getIsOldGun())) {
			// When isOldGun is "1", the title gets this marker as a prefix and only the marker's 7
			// characters are coloured red; any other value, including null, shows the plain title.
			String isOldGunStr = "【出版老炮儿】";
			String title = isOldGunStr + newsBean.getTitle();

			SpannableString sp = new SpannableString(title);
			sp.setSpan(new ForegroundColorSpan(Color.RED), 0, isOldGunStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tvDes.setText(sp);
		} else {
			holder.tvDes.setText(newsBean.getTitle());
		}

		// Only times that isDateStringValid accepts go through StringUtil.splitDate3; anything
		// else is shown as received.
		if (isDateStringValid(newsBean.getTime())) {
			String time = StringUtil.splitDate3(newsBean.getTime());
			holder.tvTime.setText(time);
		} else {
			holder.tvTime.setText(newsBean.getTime());
		}
		// Appending "" makes the argument a String, so the text overload of setText is used
		// whatever type the count has.
		holder.tvNum.setText(newsBean.getComment_count() + "");

		// The listener closes over this row's bean, so a tap opens comments for the news shown in
		// that row, passed whole under the key newsBean.
		holder.mComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, CommentsActivity.class);
				it.putExtra("newsBean", newsBean);
				mContext.startActivity(it);
			}
		});
		return view;
	}

	/**
	 * 子视图.
	 */
	class ViewHolder {
		ImageView image;
		RelativeLayout relative_layout;
		ImageView imageTags;
		TextView tvTag;
		TextView tvTag1;
		TextView tvDes;
		TextView tvTime;
		TextView tvNum;
		View mNews, mComment, mTag, mTags;
		RelativeLayout leftImg;
		ImageView imageViewLoad;
		ImageView imageViewLoad2;
	}

	/**
	 * Returns true when sdf.parse succeeds on a leading part of the text; parse ignores trailing
	 * characters, so a longer timestamp whose start matches the pattern also passes. Only
	 * ParseException is caught.
	 */
	public boolean isDateStringValid(String date) {
		boolean flag = false;
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-DD");
		try {
			sdf.parse(date);
			flag = true;
		} catch (ParseException e) {

		}
		return flag;
	}

}
