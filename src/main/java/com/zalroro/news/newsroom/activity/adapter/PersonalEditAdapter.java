/*
 * Feeds a list of MineBean posts to a list view, building each row from chat_list_item and filling
 * one of two sections inside it. The advanced section has a banner and a bold title and is used
 * when senior_flag is "1"; the common section, used otherwise, has an image grid and expandable
 * text. Like and follow taps first change the bean's flag and count, then redraw that row's
 * widgets, then report the change to the ChatInterface with the row position. Comment taps open
 * PublishCommentActivity with the bean. Because the beans are edited in place, a later redraw of
 * the same position shows the toggled state.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.adapter.GridAdapter;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.interfaces.ChatInterface;
import com.zalroro.news.newsroom.activity.PublishCommentActivity;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.NoScrollGridView;
import com.zalroro.news.view.RoundCornerImageView;

import java.util.List;

/**
 * Rows keep no state of their own; everything they show is read from, and written back to, the
 * MineBean at their position.
 */
public class PersonalEditAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * May be null, in which case getCount reports 0; getItem has no null guard and relies on the
	 * list view asking only for positions below getCount.
	 */
	private List<MineBean> lists;
	private Context mContext;
	/**
	 * Receives like, unlike, follow and unfollow events with the row position; the like handlers
	 * do nothing at all when this is null.
	 */
	private ChatInterface chatInterface;

	public PersonalEditAdapter(List<MineBean> lists, Context mContext, ChatInterface chatInterface) {
		this.chatInterface = chatInterface;
		this.lists = lists;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return lists == null ? 0 : lists.size();
	}

	@Override
	public MineBean getItem(int i) {
		return lists.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so an id follows the slot, not the bean, when the list
		// changes.
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so each row gets a fresh
		// holder and fresh listeners bound only to this position.
		convertView = inflater.inflate(R.layout.chat_list_item, null);
		AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
		ViewHolder holder = new ViewHolder();
		holder.common_layout = (LinearLayout) convertView.findViewById(R.id.common_layout);
		holder.image = (CircularImage) convertView.findViewById(R.id.ivAvatar);
		holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
		holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
		holder.tvDes1 = (TextView) convertView.findViewById(R.id.tvDes1);
		holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
		holder.btnAll = (TextView) convertView.findViewById(R.id.btnAll);
		holder.layout_concern = (LinearLayout) convertView.findViewById(R.id.layout_concern);
		holder.concern_img = (ImageView) convertView.findViewById(R.id.concern_img);
		holder.concernNum = (TextView) convertView.findViewById(R.id.concern_num);
		holder.textConcern = (TextView) convertView.findViewById(R.id.text_concern);
		holder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.mGridView);
		holder.cp_praise = (LinearLayout) convertView.findViewById(R.id.cp_praise);
		holder.likeNum = (TextView) convertView.findViewById(R.id.like_count);
		holder.publishLike = (ImageView) convertView.findViewById(R.id.publish_like);
		holder.cp_comment = (LinearLayout) convertView.findViewById(R.id.cp_comment);
		holder.commentNum = (TextView) convertView.findViewById(R.id.comment_count);
		holder.advanced_layout = (LinearLayout) convertView.findViewById(R.id.advanced_layout);
		holder.bg_img = (RoundCornerImageView) convertView.findViewById(R.id.special_bg);
		holder.imageLoad = (ImageView) convertView.findViewById(R.id.imageLoad);
		holder.headImg = (CircularImage) convertView.findViewById(R.id.adv_ivAvatar);
		holder.adv_name = (TextView) convertView.findViewById(R.id.adv_tvName);
		holder.adv_time = (TextView) convertView.findViewById(R.id.adv_tvTime);
		holder.adv_des = (TextView) convertView.findViewById(R.id.adv_tvDes);
		holder.adv_layout_concern = (LinearLayout) convertView.findViewById(R.id.adv_layout_concern);
		holder.adv_concernImg = (ImageView) convertView.findViewById(R.id.adv_concern_img);
		holder.adv_concernNum = (TextView) convertView.findViewById(R.id.adv_concern_num);
		holder.adv_textConcern = (TextView) convertView.findViewById(R.id.adv_text_concern);
		holder.adv_layout_praise = (LinearLayout) convertView.findViewById(R.id.adv_layout_praise);
		holder.adv_likeNum = (TextView) convertView.findViewById(R.id.praise_num);
		holder.adv_likeImg = (ImageView) convertView.findViewById(R.id.adv_praise_img);
		holder.adv_layout_comment = (LinearLayout) convertView.findViewById(R.id.adv_layout_comment);
		holder.adv_commentNum = (TextView) convertView.findViewById(R.id.comment_num);
		// Read once and captured as final so every listener below edits this same bean, the one
		// also held in the list.
		final MineBean mineBean = getItem(position);
		// Only the exact string "1" selects the advanced section; null or any other value falls to
		// the common section, and each branch sets the other section to GONE.
		if ("1".equals(mineBean.getSenior_flag())) {
			holder.advanced_layout.setVisibility(View.VISIBLE);
			holder.common_layout.setVisibility(View.GONE);
			ImageLoadUtil.loadAdvImageDefault(holder.bg_img, holder.imageLoad, mineBean.getBanner_url());
			// Only an empty URL skips the avatar request; a null URL passes this test and is
			// handed on as is.
			if (!"".equals(mineBean.getHead_img_url())) {
				UserBll.setOtherAvatar(holder.headImg, mineBean.getHead_img_url());
			}
			if ("".equals(mineBean.getUser_name())) {
				holder.adv_name.setText("");
			} else {
				holder.adv_name.setText(mineBean.getUser_name());
			}
			holder.adv_time.setText(mineBean.getTime());
			// The whole title is made bold by spanning from 0 to its length, e.g. a 12-character
			// title gets one span over 0..12.
			SpannableString builder = new SpannableString(mineBean.getTitle());
			StyleSpan span = new StyleSpan(Typeface.BOLD);
			builder.setSpan(span, 0, mineBean.getTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.adv_des.setText(builder);
			holder.adv_concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
			holder.adv_commentNum.setText("评论(" + mineBean.getComment_count() + ")");
			// The follow area is hidden, but its icon, label and click handler are still set up
			// from the bean below.
			holder.adv_layout_concern.setVisibility(View.GONE);
			// Display treats only "1" as followed; every other value shows the not-followed icon
			// and text.
			if ("1".equals(mineBean.getFollowFlag())) {
				holder.adv_concernImg.setImageResource(R.mipmap.icon_concern_pressed);
				holder.adv_textConcern.setText("已关注");
			} else {
				holder.adv_concernImg.setImageResource(R.mipmap.icon_concern_normal);
				holder.adv_textConcern.setText("关注此人");
			}
			if ("1".equals(mineBean.getIs_like())) {
				holder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
				holder.adv_likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
			} else {
				holder.adv_likeImg.setImageResource(R.mipmap.icon_support);
				holder.adv_likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
			}
			// A final copy lets the anonymous listeners reach this row's widgets.
			final ViewHolder advancedHolder = holder;
			holder.adv_layout_concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Nothing changes unless UserBll.checkPermission returns true.
					if (UserBll.checkPermission(mContext)) {
						// Only the exact string "0" counts as not followed here, so "1" and any
						// other value take the unfollow branch. The bean is updated before the
						// callback, so chatInterface sees the new flag and count; e.g. flag "0"
						// with count 5 becomes "1" with 6 and the label reads 关注(6).
						if ("0".equals(mineBean.getFollowFlag())) {
							mineBean.setFollowFlag("1");
							mineBean.setFollowCount(mineBean.getFollowCount() + 1);
							advancedHolder.adv_concernImg.setImageResource(R.mipmap.icon_concern_pressed);
							chatInterface.concern(position, mineBean);
							advancedHolder.adv_concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
							advancedHolder.adv_textConcern.setText("已关注");
						} else {
							mineBean.setFollowFlag("0");
							mineBean.setFollowCount(mineBean.getFollowCount() - 1);
							advancedHolder.adv_concernImg.setImageResource(R.mipmap.icon_concern_normal);
							chatInterface.cancelConcern(position, mineBean);
							advancedHolder.adv_concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
							advancedHolder.adv_textConcern.setText("关注此人");
						}
					}
				}
			});

			holder.adv_layout_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The bean is sent as the extra "mineBean", so MineBean must be Serializable
					// or Parcelable for this putExtra overload; no permission check runs before
					// the screen opens.
					Intent intent = new Intent(mContext, PublishCommentActivity.class);
					intent.putExtra("mineBean", mineBean);
					mContext.startActivity(intent);
				}
			});

			holder.adv_layout_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both the permission check and a non-null chatInterface are required;
					// otherwise the tap does nothing and the bean stays as it was.
					if (UserBll.checkPermission(mContext)) {
						if (chatInterface != null) {
							// Optimistic toggle: any flag but "1" becomes "1" and the count rises by
							// one before praise is called. Flag "1" becomes "0" and the count
							// drops by one, e.g. 3 becomes 2, shown as 点赞(2).
							if (!"1".equals(mineBean.getIs_like())) {
								mineBean.setIs_like("1");
								mineBean.setLike_count(mineBean.getLike_count() + 1);
								advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
								chatInterface.praise(position, mineBean);
								advancedHolder.adv_likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
							} else {
								mineBean.setIs_like("0");
								mineBean.setLike_count(mineBean.getLike_count() - 1);
								advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_support);
								chatInterface.cancelPraise(position, mineBean);
								advancedHolder.adv_likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
							}
						}
					}
				}
			});
		} else {
			holder.advanced_layout.setVisibility(View.GONE);
			holder.common_layout.setVisibility(View.VISIBLE);
			// The grid is hidden when the image list is null or empty; otherwise a new GridAdapter
			// over that list is attached on every bind.
			if (mineBean.getImgLs() == null || mineBean.getImgLs().size() == 0) {
				holder.mGridView.setVisibility(View.GONE);
			} else {
				holder.mGridView.setVisibility(View.VISIBLE);
				GridAdapter gridAdapter = new GridAdapter(mineBean.getImgLs(), mContext);
				holder.mGridView.setAdapter(gridAdapter);
				gridAdapter.notifyDataSetChanged();
			}
			if (!"".equals(mineBean.getHead_img_url())) {
				UserBll.setOtherAvatar(holder.image, mineBean.getHead_img_url());
			}
			if ("".equals(mineBean.getUser_name())) {
				holder.tvName.setText("");
			} else {
				holder.tvName.setText(mineBean.getUser_name());
			}
			holder.tvTime.setText(mineBean.getTime());
			// Both text views receive the full content; the expand button only swaps which one is
			// visible, so any difference in how much text shows comes from the layout.
			holder.tvDes.setText(mineBean.getContent());
			holder.tvDes1.setText(mineBean.getContent());
			holder.concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
			holder.commentNum.setText("评论(" + mineBean.getComment_count() + ")");
			// Follow controls are hidden here too, yet still filled in and given a handler below.
			holder.layout_concern.setVisibility(View.GONE);
			if ("1".equals(mineBean.getFollowFlag())) {
				holder.concern_img.setImageResource(R.mipmap.icon_concern_pressed);
				holder.textConcern.setText("已关注");
			} else {
				holder.concern_img.setImageResource(R.mipmap.icon_concern_normal);
				holder.textConcern.setText("关注此人");
			}
			if ("1".equals(mineBean.getIs_like())) {
				holder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
				holder.likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
			} else {
				holder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
				holder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
			}
			// The expand button appears only for content longer than 120 characters: 121
			// characters show it, 120 hide it.
			if (mineBean.getContent().length() > 120) {
				holder.btnAll.setVisibility(View.VISIBLE);
			} else {
				holder.btnAll.setVisibility(View.GONE);
			}
			final ViewHolder commonHolder = holder;
			holder.btnAll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The current visibility of tvDes decides the direction: if it is showing,
					// switch to tvDes1 and label the button 收起; otherwise switch back and label it
					// 查看全文. The label before the first tap comes from the layout, since binding
					// never sets it.
					if (commonHolder.tvDes.getVisibility() == View.VISIBLE) {
						commonHolder.tvDes.setVisibility(View.GONE);
						commonHolder.tvDes1.setVisibility(View.VISIBLE);
						commonHolder.btnAll.setText("收起");
					} else {
						commonHolder.tvDes.setVisibility(View.VISIBLE);
						commonHolder.tvDes1.setVisibility(View.GONE);
						commonHolder.btnAll.setText("查看全文");
					}
				}
			});

			holder.layout_concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (UserBll.checkPermission(mContext)) {
						// Same toggle as in the advanced row: exactly "0" follows and adds one,
						// any other value unfollows and subtracts one, each applied to the bean
						// before the callback.
						if ("0".equals(mineBean.getFollowFlag())) {
							mineBean.setFollowFlag("1");
							mineBean.setFollowCount(mineBean.getFollowCount() + 1);
							commonHolder.concern_img.setImageResource(R.mipmap.icon_concern_pressed);
							chatInterface.concern(position, mineBean);
							commonHolder.concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
							commonHolder.textConcern.setText("已关注");
						} else {
							mineBean.setFollowFlag("0");
							mineBean.setFollowCount(mineBean.getFollowCount() - 1);
							commonHolder.concern_img.setImageResource(R.mipmap.icon_concern_normal);
							chatInterface.cancelConcern(position, mineBean);
							commonHolder.concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
							commonHolder.textConcern.setText("关注此人");
						}
					}
				}
			});

			holder.cp_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Same screen and same "mineBean" extra as the advanced row's comment tap.
					Intent intent = new Intent(mContext, PublishCommentActivity.class);
					intent.putExtra("mineBean", mineBean);
					mContext.startActivity(intent);
				}
			});

			holder.cp_praise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Needs permission and a non-null chatInterface, like the advanced row, but
					// shows the praise icons of the common section rather than the support icons.
					if (UserBll.checkPermission(mContext)) {
						if (chatInterface != null) {
							// Any flag but "1" turns into a like with count plus one; "1" turns into
							// an unlike with count minus one.
							if (!"1".equals(mineBean.getIs_like())) {
								mineBean.setIs_like("1");
								mineBean.setLike_count(mineBean.getLike_count() + 1);
								commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
								chatInterface.praise(position, mineBean);
								commonHolder.likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
							} else {
								mineBean.setIs_like("0");
								mineBean.setLike_count(mineBean.getLike_count() - 1);
								commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
								chatInterface.cancelPraise(position, mineBean);
								commonHolder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
							}
						}
					}
				}
			});
		}
		// The freshly inflated row is returned; the caller's convertView is never reused.
		return convertView;
	}

	/**
	 * Holds the widgets of one inflated row so the listeners can reach them; it lives only as a
	 * local in getView and is never set as the row's tag.
	 */
	class ViewHolder {
		LinearLayout common_layout, advanced_layout;
		CircularImage image, headImg;
		TextView tvName, tvTime, tvDes, tvDes1, btnAll, concernNum, commentNum;
		TextView adv_name, adv_time, adv_des, adv_concernNum, adv_textConcern, adv_likeNum, adv_commentNum;
		LinearLayout layout_concern, cp_praise, cp_comment, adv_layout_concern, adv_layout_praise, adv_layout_comment;
		NoScrollGridView mGridView;
		ImageView publishLike, concern_img, adv_concernImg, adv_likeImg, imageLoad;
		TextView likeNum, textConcern;
		RoundCornerImageView bg_img;
	}
}
