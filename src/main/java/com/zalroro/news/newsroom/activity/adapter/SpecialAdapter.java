/*
 * Binds a list of Special topics to rows from special_list_item, filling a cover image, creator
 * name, time, title, description, status label and three counters per row. Each getView call
 * inflates a new row and a new holder, so no state carries from one row to another.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.view.RoundCornerImageView;

import java.util.List;

/**
 * 专题数据
 */
public class SpecialAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * A null list gives a count of 0; getItem reads it without a guard.
	 */
	private List<Special> lists;
	private Context mContext;

	public SpecialAdapter(List<Special> lists, Context mContext) {
		this.lists = lists;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Special getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is replaced by a new inflation every time, so the tag set below is never
		// read back by this method.
		convertView = inflater.inflate(R.layout.special_list_item, null);
		AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
		ViewHolder holder = new ViewHolder();
		holder.founder = (TextView) convertView.findViewById(R.id.tv_founder);
		holder.creationTime = (TextView) convertView.findViewById(R.id.tv_creation_time);
		holder.tv_statusName = (TextView) convertView.findViewById(R.id.tv_status_name);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.tv_Des = (TextView) convertView.findViewById(R.id.tv_Des);
		holder.concernNum = (TextView) convertView.findViewById(R.id.concern_num);
		holder.praiseNum = (TextView) convertView.findViewById(R.id.praise_num);
		holder.commentNum = (TextView) convertView.findViewById(R.id.comment_num);
		holder.image = (RoundCornerImageView) convertView.findViewById(R.id.image);
		holder.imageLoad = (ImageView) convertView.findViewById(R.id.imageLoad);
		convertView.setTag(holder);
		Special special = getItem(position);
		ImageLoadUtil.loadImageDefault(holder.image, holder.imageLoad, special.getTopic_icon());
		holder.founder.setText(special.getNick_name());
		holder.creationTime.setText(special.getTime());
		holder.tv_title.setText(special.getTopic_title());
		// "1102-5" shows 【置顶】 when stick_topic is "1" and hides the label otherwise; "1102-4" or
		// "1102-2" shows 未通过; any other value, including null, shows 审核中.
		if ("1102-5".equals(special.getCheck_status())) {
			//审核通过
			if ("1".equals(special.getStick_topic())) {
				holder.tv_statusName.setText("【置顶】");
			} else {
				// Hiding is enough because every row is freshly inflated, so a GONE from an
				// earlier row cannot carry over to this one.
				holder.tv_statusName.setVisibility(View.GONE);
			}
		} else if ("1102-4".equals(special.getCheck_status()) || "1102-2".equals(special.getCheck_status())) {
			//未通过
			holder.tv_statusName.setText("未通过");
		} else {
			holder.tv_statusName.setText("审核中");
		}
		holder.tv_Des.setText(special.getTopic_desc());
		// Each counter is a label with the raw number in parentheses, e.g. a like count of 7 reads
		// 总赞(7).
		holder.concernNum.setText("参与(" + special.getFollowCount() + ")");
		holder.praiseNum.setText("总赞(" + special.getLike_count() + ")");
		holder.commentNum.setText("评论(" + special.getComment_count() + ")");
		return convertView;
	}

	class ViewHolder {
		TextView tv_statusName, tv_title, tv_Des, founder, concernNum, praiseNum, commentNum, creationTime;
		RoundCornerImageView image;
		ImageView imageLoad;
	}
}
