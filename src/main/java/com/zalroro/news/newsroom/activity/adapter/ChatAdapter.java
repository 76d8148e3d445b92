/*
 * Backs a list of posts held as MineBean entries, building each row from one chat_list_item layout
 * that holds two alternative blocks. A senior flag of "1" shows the advanced block, with a bold
 * title and a banner image. Any other value shows the common block, with plain text, an expandable
 * description and an image grid. Follow and like taps first change the bean in the shared list and
 * the row's views, then report the change and the row position to the ChatInterface callback.
 * Comment taps open PublishCommentActivity with the bean.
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
import com.zalroro.news.global.App;
import com.zalroro.news.interfaces.ChatInterface;
import com.zalroro.news.newsroom.activity.PublishCommentActivity;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.NoScrollGridView;
import com.zalroro.news.view.RoundCornerImageView;

import java.util.List;

/**
 * Holds the caller's list by reference, so beans changed by row taps are the same objects the
 * caller keeps.
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * May be null, in which case getCount reports no rows; entries are changed in place by the
     * follow and like taps.
     */
    private List<MineBean> lists;
    /**
     * Used for inflating, permission checks, grid adapters and starting PublishCommentActivity.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Receives the follow, unfollow, like and unlike events with the row position and the already
     * updated bean; the like handlers only run when it is non-null.
     */
    private ChatInterface chatInterface;

    public ChatAdapter(List<MineBean> users, Context context, ChatInterface chatInterface) {
        this.chatInterface = chatInterface;
        this.lists = users;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public MineBean getItem(int position) {
        // No bounds check is made here, so callers must pass a position below getCount.
        return this.lists.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and the passed convertView is not reused, so each
        // row gets its own holder and listeners bound to this position's bean.
        convertView = inflater.inflate(R.layout.chat_list_item, null);
        LinearLayout mRoot = (LinearLayout)convertView.findViewById(R.id.mRoot);
        AbViewUtil.scaleContentView(mRoot);
        //初始化view
        final ViewHolder commonHolder = new ViewHolder();
        // One holder covers both blocks; it is final because the click listeners and the
        // line-count runnable below read it after getView returns.
        commonHolder.common_layout = (LinearLayout)convertView.findViewById(R.id.common_layout);

        commonHolder.image = (CircularImage) convertView.findViewById(R.id.ivAvatar);
        commonHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        commonHolder.tvStatue = (TextView) convertView.findViewById(R.id.tvStatue);
        commonHolder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
        commonHolder.tvDes1 = (TextView) convertView.findViewById(R.id.tvDes1);
        commonHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        commonHolder.btnAll = (TextView) convertView.findViewById(R.id.btnAll);
        commonHolder.layout_concern = (LinearLayout) convertView.findViewById(R.id.layout_concern);
        commonHolder.concern_img = (ImageView) convertView.findViewById(R.id.concern_img);
        commonHolder.concernNum = (TextView) convertView.findViewById(R.id.concern_num);
        commonHolder.textConcern = (TextView) convertView.findViewById(R.id.text_concern);
        commonHolder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.mGridView);
        commonHolder.cp_praise = (LinearLayout) convertView.findViewById(R.id.cp_praise);
        commonHolder.likeNum = (TextView) convertView.findViewById(R.id.like_count);
        commonHolder.publishLike = (ImageView) convertView.findViewById(R.id.publish_like);
        commonHolder.cp_comment = (LinearLayout) convertView.findViewById(R.id.cp_comment);
        commonHolder.commentNum = (TextView) convertView.findViewById(R.id.comment_count);

        // Views of the advanced block, which is shown only for senior posts.
        commonHolder.advanced_layout = (LinearLayout)convertView.findViewById(R.id.advanced_layout);
        commonHolder.bg_img = (RoundCornerImageView)convertView.findViewById(R.id.special_bg);
        commonHolder.imageLoad = (ImageView)convertView.findViewById(R.id.imageLoad);
        commonHolder.headImg = (CircularImage) convertView.findViewById(R.id.adv_ivAvatar);
        commonHolder.adv_name = (TextView) convertView.findViewById(R.id.adv_tvName);
        commonHolder.adv_Statue = (TextView) convertView.findViewById(R.id.adv_tvStatue);
        commonHolder.adv_time = (TextView) convertView.findViewById(R.id.adv_tvTime);
        commonHolder.adv_des = (TextView) convertView.findViewById(R.id.adv_tvDes);
        commonHolder.adv_layout_concern = (LinearLayout) convertView.findViewById(R.id.adv_layout_concern);
        commonHolder.adv_concernImg = (ImageView) convertView.findViewById(R.id.adv_concern_img);
        commonHolder.adv_concernNum = (TextView) convertView.findViewById(R.id.adv_concern_num);
        commonHolder.adv_textConcern = (TextView) convertView.findViewById(R.id.adv_text_concern);
        commonHolder.adv_layout_praise = (LinearLayout) convertView.findViewById(R.id.adv_layout_praise);
        commonHolder.adv_likeNum = (TextView) convertView.findViewById(R.id.praise_num);
        commonHolder.adv_likeImg = (ImageView) convertView.findViewById(R.id.adv_praise_img);
        commonHolder.adv_layout_comment = (LinearLayout) convertView.findViewById(R.id.adv_layout_comment);
        commonHolder.adv_commentNum = (TextView) convertView.findViewById(R.id.comment_num);
        //获得数据
        final MineBean mineBean = this.getItem(position);

        // Senior flag "1" picks the advanced block; any other value, null included, falls through
        // to the common block.
        if ("1".equals(mineBean.getSenior_flag())) {
            // Same object as commonHolder under a second name, read by the advanced click
            // handlers.
            final ViewHolder advancedHolder = commonHolder;
            // Exactly one of the two blocks is made visible per row.
            commonHolder.advanced_layout.setVisibility(View.VISIBLE);
            commonHolder.common_layout.setVisibility(View.GONE);

            //初始化banner控件id和参数
            ImageLoadUtil.loadAdvImageDefault(commonHolder.bg_img, commonHolder.imageLoad, mineBean.getBanner_url());

            // The avatar is only set when the URL is not the empty string; a null URL still passes
            // this check and goes to UserBll.
            if (!"".equals(mineBean.getHead_img_url())) {
                UserBll.setOtherAvatar(commonHolder.headImg, mineBean.getHead_img_url());
            }
            // Both branches end up showing the bean's name as it is, so an empty name leaves the
            // field blank.
            if ("".equals(mineBean.getUser_name())) {
                commonHolder.adv_name.setText("");
            } else {
                commonHolder.adv_name.setText(mineBean.getUser_name());
            }
            commonHolder.adv_time.setText(mineBean.getTime());
            // The whole title is made bold: for a 12-character title the span covers offsets 0 to
            // 12, and being exclusive at both ends, text inserted at either edge would stay
            // unstyled.
            SpannableString ss = new SpannableString(mineBean.getTitle());
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, mineBean.getTitle().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commonHolder.adv_des.setText(ss);
            // Counts are shown as a label plus the number in parentheses, so a follow count of 5
            // reads 关注(5).
            commonHolder.adv_concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
            commonHolder.adv_commentNum.setText("评论(" + mineBean.getComment_count() + ")");

            // With nobody logged in the id is "", so the follow button hides only when cust_id is
            // also empty; otherwise it hides on the user's own posts.
            String user_id = App.user == null ? "" : App.user.getId();
            if( mineBean.getCust_id().equals(user_id)){
                commonHolder.adv_layout_concern.setVisibility(View.GONE);
            }
            // Check status "1102-5" hides the status label, "1102-2" and "1102-4" show 未通过, and
            // any other value, null included, shows 审核中.
            if ("1102-5".equals(mineBean.getCheck_status())) {
                commonHolder.adv_Statue.setVisibility(View.GONE);
            } else {
                if ("1102-2".equals(mineBean.getCheck_status()) || "1102-4".equals(mineBean.getCheck_status())) {
                    commonHolder.adv_Statue.setText("未通过");
                    commonHolder.adv_Statue.setVisibility(View.VISIBLE);
                } else {
                    commonHolder.adv_Statue.setText("审核中");
                    commonHolder.adv_Statue.setVisibility(View.VISIBLE);
                }
            }
            // Only a follow flag of "1" shows the followed icon and 已关注; any other value shows the
            // follow prompt.
            if ("1".equals(mineBean.getFollowFlag())) {
                commonHolder.adv_concernImg.setImageResource(R.mipmap.icon_concern_pressed);
                commonHolder.adv_textConcern.setText("已关注");
            } else {
                commonHolder.adv_concernImg.setImageResource(R.mipmap.icon_concern_normal);
                commonHolder.adv_textConcern.setText("关注此人");
            }

            // Only is_like "1" counts as liked, and the label then offers to undo, so 3 likes read
            // 取消赞(3).
            if ("1".equals(mineBean.getIs_like())) {
                commonHolder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
                commonHolder.adv_likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
            } else {
                commonHolder.adv_likeImg.setImageResource(R.mipmap.icon_support);
                commonHolder.adv_likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
            }

            //设置点击事件
            commonHolder.adv_layout_concern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Nothing changes unless UserBll.checkPermission passes for this context.
                    if (UserBll.checkPermission(mContext)) {
                        int count = mineBean.getFollowCount();
                        // Flag "0" means not followed and leads to a follow; any other value is
                        // treated as followed and leads to an unfollow. With count 5 and flag "0",
                        // the bean becomes flag "1" and count 6, and the label reads 关注(6).
                        if ("0".equals(mineBean.getFollowFlag())) {
                            mineBean.setFollowFlag("1");
                            mineBean.setFollowCount(count + 1);
                            advancedHolder.adv_concernImg.setImageResource(R.mipmap.icon_concern_pressed);
                            // The bean is updated before the callback, so the listener sees the
                            // new flag and count.
                            chatInterface.concern(position, mineBean);
                            advancedHolder.adv_concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
                            advancedHolder.adv_textConcern.setText("已关注");
                        } else {
                            mineBean.setFollowFlag("0");
                            mineBean.setFollowCount(count - 1);
                            advancedHolder.adv_concernImg.setImageResource(R.mipmap.icon_concern_normal);
                            chatInterface.cancelConcern(position, mineBean);
                            advancedHolder.adv_concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
                            advancedHolder.adv_textConcern.setText("关注此人");
                        }
                    }
                }
            });
            commonHolder.adv_layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bean goes in as the extra "mineBean", so MineBean has to be a
                    // Serializable or Parcelable type for putExtra to accept it.
                    Intent intent = new Intent(mContext, PublishCommentActivity.class);
                    intent.putExtra("mineBean", mineBean);
                    mContext.startActivity(intent);
                }
            });
            commonHolder.adv_layout_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserBll.checkPermission(mContext)) {
                        // Without a callback the like tap does nothing at all, so the bean and the
                        // views stay unchanged.
                        if (chatInterface != null) {
                            int count = mineBean.getLike_count();
                            // Anything other than "1", null included, counts as not liked. With 3
                            // likes a tap sets is_like "1", count 4 and the label 取消赞(4); a second
                            // tap returns to "0", 3 and 点赞(3).
                            if (!"1".equals(mineBean.getIs_like())) {
                                mineBean.setIs_like("1");
                                mineBean.setLike_count(count + 1);
                                advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
                                chatInterface.praise(position, mineBean);
                                advancedHolder.adv_likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
                            } else {
                                mineBean.setIs_like("0");
                                mineBean.setLike_count(count - 1);
                                advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_support);
                                chatInterface.cancelPraise(position, mineBean);
                                advancedHolder.adv_likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
                            }
                        }
                    }
                }
            });
        } else {
            // Common block: the advanced block is hidden and the plain post layout is shown.
            commonHolder.advanced_layout.setVisibility(View.GONE);
            commonHolder.common_layout.setVisibility(View.VISIBLE);

            //初始化图片
            if (mineBean.getImgLs() != null && mineBean.getImgLs().size() != 0) {
                // The grid appears only when the bean has at least one image, and a fresh
                // GridAdapter is built for each row.
                commonHolder.mGridView.setVisibility(View.VISIBLE);
                GridAdapter gridAdapter = new GridAdapter(mineBean.getImgLs(), mContext);
                commonHolder.mGridView.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
            } else {
                commonHolder.mGridView.setVisibility(View.GONE);
            }

            //初始化状态和消息数量
            if (!"".equals(mineBean.getHead_img_url())) {
                UserBll.setOtherAvatar(commonHolder.image, mineBean.getHead_img_url());
            }
            if ("".equals(mineBean.getUser_name())) {
                commonHolder.tvName.setText("");
            } else {
                commonHolder.tvName.setText(mineBean.getUser_name());
            }
            commonHolder.tvTime.setText(mineBean.getTime());
            // tvDes and tvDes1 carry the same text, and btnAll switches which of the two is
            // visible to expand or collapse the description.
            commonHolder.tvDes.setText(mineBean.getContent());
            commonHolder.tvDes1.setText(mineBean.getContent());
            commonHolder.concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
            commonHolder.commentNum.setText("评论(" + mineBean.getComment_count() + ")");

            // Same own-post rule as in the advanced block: the follow button hides when cust_id
            // matches the logged-in id, or "" with nobody logged in.
            String user_id = App.user == null ? "" : App.user.getId();
            if( mineBean.getCust_id().equals(user_id)){
                commonHolder.layout_concern.setVisibility(View.GONE);
            }
            // Same status mapping as in the advanced block, applied to tvStatue.
            if ("1102-5".equals(mineBean.getCheck_status())) {
                commonHolder.tvStatue.setVisibility(View.GONE);
            } else {
                if ("1102-2".equals(mineBean.getCheck_status()) || "1102-4".equals(mineBean.getCheck_status())) {
                    commonHolder.tvStatue.setText("未通过");
                    commonHolder.tvStatue.setVisibility(View.VISIBLE);
                } else {
                    commonHolder.tvStatue.setText("审核中");
                    commonHolder.tvStatue.setVisibility(View.VISIBLE);
                }
            }
            if ("1".equals(mineBean.getFollowFlag())) {
                commonHolder.concern_img.setImageResource(R.mipmap.icon_concern_pressed);
                commonHolder.textConcern.setText("已关注");
            } else {
                commonHolder.concern_img.setImageResource(R.mipmap.icon_concern_normal);
                commonHolder.textConcern.setText("关注此人");
            }

            // The common block uses the praise icons instead of the advanced block's support
            // icons, with the same labels.
            if ("1".equals(mineBean.getIs_like())) {
                commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
                commonHolder.likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
            } else {
                commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
                commonHolder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
            }

            //初始化细节和点击事件
            commonHolder.tvDes.post(new Runnable() {
                @Override
                public void run() {
                    // Runs from a post so the TextView has been laid out first; before layout
                    // getLineCount returns 0 and btnAll would always stay hidden. Seven or more
                    // lines show btnAll, and six or fewer hide it.
                    int lineCount = commonHolder.tvDes.getLineCount();
                    commonHolder.btnAll.setVisibility(lineCount > 6 ? View.VISIBLE : View.GONE);
                }
            });

            commonHolder.btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The visibility of tvDes is the toggle state: while it shows, tvDes1 takes
                    // its place and the button reads 收起, and the next tap restores tvDes and 查看全文.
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
            commonHolder.layout_concern.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserBll.checkPermission(mContext)) {
                        int num = mineBean.getFollowCount();
                        // Same follow toggle as in the advanced block: flag "0" follows and any
                        // other value unfollows, and the bean is updated before the callback.
                        if ("0".equals(mineBean.getFollowFlag())) {
                            mineBean.setFollowFlag("1");
                            mineBean.setFollowCount(num + 1);
                            commonHolder.concern_img.setImageResource(R.mipmap.icon_concern_pressed);
                            chatInterface.concern(position, mineBean);
                            commonHolder.concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
                            commonHolder.textConcern.setText("已关注");
                        } else {
                            mineBean.setFollowFlag("0");
                            mineBean.setFollowCount(num - 1);
                            commonHolder.concern_img.setImageResource(R.mipmap.icon_concern_normal);
                            chatInterface.cancelConcern(position, mineBean);
                            commonHolder.concernNum.setText("关注(" + mineBean.getFollowCount() + ")");
                            commonHolder.textConcern.setText("关注此人");
                        }
                    }
                }
            });

            // Opens the comment screen with this row's bean under the extra key "mineBean", as the
            // advanced block does.
            commonHolder.cp_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, PublishCommentActivity.class);
                    intent.putExtra("mineBean", mineBean);
                    mContext.startActivity(intent);
                }
            });

            commonHolder.cp_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UserBll.checkPermission(mContext)) {
                        if (chatInterface != null) {
                            int num = mineBean.getLike_count();
                            // Same like toggle as in the advanced block, but with the common
                            // block's praise icons and views.
                            if (!"1".equals(mineBean.getIs_like())) {
                                mineBean.setIs_like("1");
                                mineBean.setLike_count(num + 1);
                                commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
                                chatInterface.praise(position, mineBean);
                                commonHolder.likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
                            } else {
                                mineBean.setIs_like("0");
                                mineBean.setLike_count(num - 1);
                                commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
                                chatInterface.cancelPraise(position, mineBean);
                                commonHolder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
                            }
                        }
                    }
                }
            });
        }

        // The row is returned with only one of its two blocks visible.
        return convertView;
    }

    /**
     * Plain field bag for both blocks; it is not stored on the row view, so a new one is filled on
     * every getView call.
     */
    class ViewHolder {
        LinearLayout common_layout;
        CircularImage image;
        TextView tvName;
        TextView tvStatue;
        TextView tvDes;
        TextView tvDes1;
        TextView tvTime;
        TextView btnAll;
        LinearLayout layout_concern;
        ImageView concern_img;
        TextView concernNum;
        TextView textConcern;

        LinearLayout cp_praise;
        ImageView publishLike;
        TextView likeNum;
        LinearLayout cp_comment;
        TextView commentNum;
        NoScrollGridView mGridView;

        /**
         * Fields from here down belong to the advanced block.
         */
        LinearLayout advanced_layout;
        RoundCornerImageView bg_img;    //新闻图片
        ImageView imageLoad;
        CircularImage headImg;          //头像
        TextView adv_name;          //名字
        TextView adv_Statue;
        TextView adv_time;
        TextView adv_des;
        LinearLayout adv_layout_concern;
        ImageView adv_concernImg;       //关注图片
        TextView adv_concernNum;        //关注数量
        TextView adv_textConcern;
        LinearLayout adv_layout_praise;
        TextView adv_likeNum;
        ImageView adv_likeImg;
        LinearLayout adv_layout_comment;
        TextView adv_commentNum;        //评论数量
    }
}
