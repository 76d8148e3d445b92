/*
 * Binds a list of MineBean posts to list rows that take one of two looks. A bean whose senior_flag
 * is "1" gets an advanced card with a banner and a bold title; any other bean gets a common card
 * with a body text that can be expanded and a grid of images. Each getView call inflates a new
 * row, collects the views of both looks into a ViewHolder, hides the look it does not need and
 * fills the other from the bean. Delete, like and unlike taps go to the CollectEditInterface with
 * the row position and the bean. Comment taps open PublishCommentActivity, and like taps also
 * change the bean's like flag and count in place, so the row updates at once.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zalroro.news.interfaces.CollectEditInterface;
import com.zalroro.news.newsroom.activity.PublishCommentActivity;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.NoScrollGridView;

import java.util.List;

/**
 * Adapter over a caller-owned list of MineBean. The list is read directly on every call, so the
 * caller must call notifyDataSetChanged after changing it.
 */
public class PersonMineAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference and not copied, so removals or edits made by the owner show
     * up on the next redraw. It may be null; getCount then reports no rows.
     */
    private List<MineBean> lists;
    /**
     * Used to inflate rows, to check login permission before a like and to start the comment
     * activity. It must be able to call startActivity.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * May be null. When it is null, no delete listeners are set and like taps change nothing,
     * while comment taps still work.
     */
    private CollectEditInterface collectEditInterface;

    public PersonMineAdapter(List<MineBean> commentBeans,Context context,CollectEditInterface collectEditInterface){
        this.collectEditInterface = collectEditInterface;
        lists = commentBeans;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
    }


    /**
     * A null list counts as empty, so the ListView asks for no rows and getItem is not called.
     */
    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    /**
     * Returns the caller's bean itself, so listener edits such as like toggles change the shared
     * list entry.
     */
    @Override
    public MineBean getItem(int i) {
        return lists.get(i);
    }

    /**
     * The position doubles as the id, so ids are not stable when the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Builds the row for position i. It ignores the recycled view and inflates a new layout each
     * time, then fills the advanced or the common half from the bean. Listeners capture i and the
     * bean, so a tap reports the position that was bound when the row was built.
     */
    @Override
    public View getView(final int i,View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A fresh inflate means every visibility and text starts at the layout defaults, so each
        // branch below only sets what differs for this bean.
        View root = inflater.inflate(R.layout.person_mine_list_item,null);
        // Applies AbViewUtil scaling to the row's root layout before any child views are read.
        AbViewUtil.scaleContentView((LinearLayout)root.findViewById(R.id.mRoot));
        viewHolder = new ViewHolder();
        /*普通*/
        viewHolder.common_layout = (LinearLayout) root.findViewById(R.id.common_layout);
        viewHolder.image = (CircularImage) root.findViewById(R.id.ivAvatar);
        viewHolder.tvName = (TextView) root.findViewById(R.id.tvName);
        viewHolder.tvDes = (TextView) root.findViewById(R.id.tvDes);
        viewHolder.tvDes1 = (TextView) root.findViewById(R.id.tvDes1);
        viewHolder.tvTime = (TextView) root.findViewById(R.id.tvTime);
        viewHolder.topicFlag = (TextView) root.findViewById(R.id.topic_flag);
        viewHolder.btnAll = (TextView) root.findViewById(R.id.btnAll);
        viewHolder.reason = (TextView) root.findViewById(R.id.reason);
        viewHolder.tvStatue = (TextView) root.findViewById(R.id.tvStatue);
        viewHolder.layout_interaction = (LinearLayout) root.findViewById(R.id.layout_interaction);
        viewHolder.layout_delete = (LinearLayout) root.findViewById(R.id.layout_delete);
        viewHolder.delete_img = (ImageView) root.findViewById(R.id.concern_img);
        viewHolder.mGridView = (NoScrollGridView) root.findViewById(R.id.mGridView);
        viewHolder.concern_num = (TextView) root.findViewById(R.id.concern_num);
        viewHolder.cp_praise = (LinearLayout) root.findViewById(R.id.cp_praise);
        viewHolder.likeNum = (TextView) root.findViewById(R.id.like_count);
        viewHolder.publishLike = (ImageView) root.findViewById(R.id.publish_like);
        viewHolder.cp_comment = (LinearLayout) root.findViewById(R.id.cp_comment);
        viewHolder.commentNum = (TextView) root.findViewById(R.id.comment_count);
        /*高级*/
        viewHolder.advanced_layout = (LinearLayout) root.findViewById(R.id.advanced_layout);
        viewHolder.bg_img = (ImageView) root.findViewById(R.id.special_bg);
        viewHolder.imageLoad = (ImageView) root.findViewById(R.id.imageLoad);
        viewHolder.headImg = (CircularImage) root.findViewById(R.id.adv_ivAvatar);
        viewHolder.adv_name = (TextView) root.findViewById(R.id.adv_tvName);
        viewHolder.adv_time = (TextView) root.findViewById(R.id.adv_tvTime);
        viewHolder.adv_topicFlag = (TextView) root.findViewById(R.id.adv_topic_flag);
        viewHolder.adv_des = (TextView) root.findViewById(R.id.adv_tvDes);
        viewHolder.adv_reason = (TextView) root.findViewById(R.id.adv_reason);
        viewHolder.adv_tvStatue = (TextView) root.findViewById(R.id.adv_tvStatue);
        viewHolder.adv_layout_interaction = (LinearLayout) root.findViewById(R.id.adv_layout_interaction);
        viewHolder.adv_layout_delete = (LinearLayout) root.findViewById(R.id.adv_layout_delete);
        viewHolder.adv_deleteImg = (ImageView) root.findViewById(R.id.adv_delete_img);
        viewHolder.adv_concern_num = (TextView) root.findViewById(R.id.adv_concern_num);
        viewHolder.adv_layout_praise = (LinearLayout) root.findViewById(R.id.adv_layout_praise);
        viewHolder.adv_likeNum = (TextView) root.findViewById(R.id.praise_num);
        viewHolder.adv_likeImg = (ImageView) root.findViewById(R.id.adv_praise_img);
        viewHolder.adv_layout_comment = (LinearLayout) root.findViewById(R.id.adv_layout_comment);
        viewHolder.adv_commentNum = (TextView) root.findViewById(R.id.comment_num);
        // Declared final so that the anonymous listeners below can read and change this exact
        // bean.
        final MineBean mineBean = getItem(i);
        // Only the exact string "1" picks the advanced card. Null, "0" or any other value falls to
        // the common card.
        if("1".equals(mineBean.getSenior_flag())){
            viewHolder.advanced_layout.setVisibility(View.VISIBLE);
            viewHolder.common_layout.setVisibility(View.GONE);
            // The banner URL is passed together with both the background view and the separate
            // imageLoad view to ImageLoadUtil.
            ImageLoadUtil.loadAdvImageDefault(viewHolder.bg_img,viewHolder.imageLoad,mineBean.getBanner_url());
            // The avatar is skipped only for the empty string. A null URL is not equal to "" and
            // is passed on to setOtherAvatar.
            if(!"".equals(mineBean.getHead_img_url())){
                UserBll.setOtherAvatar(viewHolder.headImg, mineBean.getHead_img_url());
            }
            if("".equals(mineBean.getUser_name())){
                viewHolder.adv_name.setText("");
            }else{
                viewHolder.adv_name.setText(mineBean.getUser_name());
            }
            viewHolder.adv_time.setText(mineBean.getTime());
            // Bolds the whole title: the span runs from index 0 to the title length, so for a
            // title of "Hello" it covers [0, 5).
            SpannableString ss = new SpannableString(mineBean.getTitle());
            ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0 , mineBean.getTitle().length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.adv_des.setText(ss);
            // Counts are joined into the labels, for example a follow count of 3 gives "关注(3)"
            // (Follow (3)).
            viewHolder.adv_concern_num.setText("关注(" + mineBean.getFollowCount() + ")");
            viewHolder.adv_commentNum.setText("评论(" + mineBean.getComment_count() + ")");
            // The topic marker shows unless topic_id is exactly "0", so null and any other id show
            // it.
            if(!"0".equals(mineBean.getTopic_id())){
                viewHolder.adv_topicFlag.setVisibility(View.VISIBLE);
            }else{
                viewHolder.adv_topicFlag.setVisibility(View.GONE);
            }
            // Only "1102-5" shows the interaction bar and hides both the status label and the
            // review reason. "1102-2" and "1102-4" show "未通过" (not passed) with the reason, and
            // any other value, null included, shows "审核中" (under review).
            if("1102-5".equals(mineBean.getCheck_status())){

                viewHolder.adv_tvStatue.setVisibility(View.GONE);
                viewHolder.adv_layout_interaction.setVisibility(View.VISIBLE);
                viewHolder.adv_reason.setVisibility(View.GONE);
            }else if("1102-2".equals(mineBean.getCheck_status()) || "1102-4".equals(mineBean.getCheck_status())){
                viewHolder.adv_tvStatue.setText("未通过");
                viewHolder.adv_reason.setVisibility(View.VISIBLE);
                // The reason follows the "审核意见：" (review opinion) prefix, and a null reason
                // becomes the text "null" through string joining.
                viewHolder.adv_reason.setText("审核意见：" + mineBean.getReason());
                viewHolder.adv_layout_interaction.setVisibility(View.GONE);
            }else {

                viewHolder.adv_tvStatue.setText("审核中");
                viewHolder.adv_reason.setVisibility(View.GONE);
                viewHolder.adv_layout_interaction.setVisibility(View.GONE);
            }

            // The initial like state uses the same rule as the click handler: only "1" is liked,
            // and the label then offers "取消赞" (cancel like) instead of "点赞" (like).
            if("1".equals(mineBean.getIs_like())){
                viewHolder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
                viewHolder.adv_likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
            }else{
                viewHolder.adv_likeImg.setImageResource(R.mipmap.icon_support);
                viewHolder.adv_likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
            }
            // Final alias so the praise listener can reach this row's like icon and label.
            final ViewHolder advancedHolder = viewHolder;
            if(collectEditInterface != null){
                viewHolder.adv_layout_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collectEditInterface.remove(i,mineBean);
                    }
                });
            }
            viewHolder.adv_layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PublishCommentActivity.class);
                    intent.putExtra("mineBean",mineBean);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.adv_layout_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing unless the permission check passes and an interface was
                    // given. Otherwise the bean, the icon and the count stay as they are.
                    if(UserBll.checkPermission(mContext) && collectEditInterface != null){
                        // Only "1" counts as liked here, so any other value is treated as
                        // not liked and gets liked.
                        if(!"1".equals(mineBean.getIs_like())){
                            // Updates the bean first, then the icon, then tells the interface,
                            // then the label. Example: is_like "0" with a count of 4 becomes "1"
                            // with 5, and the label reads "取消赞(5)". A second tap returns it to "0"
                            // with 4 and "点赞(4)".
                            mineBean.setIs_like("1");
                            mineBean.setLike_count(mineBean.getLike_count()+1);
                            advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
                            collectEditInterface.praise(i,mineBean);
                            advancedHolder.adv_likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
                        }else{
                            mineBean.setIs_like("0");
                            mineBean.setLike_count(mineBean.getLike_count()-1);
                            advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_support);
                            collectEditInterface.cancelPraise(i,mineBean);
                            advancedHolder.adv_likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
                        }
                    }
                }
            });

        }else{
            viewHolder.advanced_layout.setVisibility(View.GONE);
            viewHolder.common_layout.setVisibility(View.VISIBLE);

            // The image grid shows only for a non-null, non-empty image list. A new GridAdapter is
            // built on every bind.
            if(mineBean.getImgLs() != null && mineBean.getImgLs().size() != 0) {
                viewHolder.mGridView.setVisibility(View.VISIBLE);
                GridAdapter gridAdapter = new GridAdapter(mineBean.getImgLs(), mContext);
                viewHolder.mGridView.setAdapter(gridAdapter);
                gridAdapter.notifyDataSetChanged();
            }else{
                viewHolder.mGridView.setVisibility(View.GONE);
            }

            if(!"".equals(mineBean.getHead_img_url())){
                UserBll.setOtherAvatar(viewHolder.image, mineBean.getHead_img_url());
            }
            if("".equals(mineBean.getUser_name())){
                viewHolder.tvName.setText("");
            }else{
                viewHolder.tvName.setText(mineBean.getUser_name());
            }
            viewHolder.tvTime.setText(mineBean.getTime());
            // The same content goes into tvDes and tvDes1, and btnAll swaps which one is visible,
            // so both must always hold the same text.
            viewHolder.tvDes.setText(mineBean.getContent());
            viewHolder.tvDes1.setText(mineBean.getContent());
            viewHolder.concern_num.setText("关注(" + mineBean.getFollowCount() + ")");
            viewHolder.commentNum.setText("评论(" + mineBean.getComment_count() + ")");
            if(!"0".equals(mineBean.getTopic_id())){
                viewHolder.topicFlag.setVisibility(View.VISIBLE);
            }else{
                viewHolder.topicFlag.setVisibility(View.GONE);
            }
            if("1102-5".equals(mineBean.getCheck_status())){

                viewHolder.tvStatue.setVisibility(View.GONE);
                viewHolder.reason.setVisibility(View.GONE);
                viewHolder.layout_interaction.setVisibility(View.VISIBLE);
            }else if("1102-2".equals(mineBean.getCheck_status()) || "1102-4".equals(mineBean.getCheck_status())){
                viewHolder.tvStatue.setText("未通过");
                viewHolder.reason.setVisibility(View.VISIBLE);
                viewHolder.reason.setText("审核意见：" + mineBean.getReason());
                viewHolder.layout_interaction.setVisibility(View.GONE);
            }else {

                viewHolder.tvStatue.setText("审核中");
                viewHolder.reason.setVisibility(View.GONE);
                viewHolder.layout_interaction.setVisibility(View.GONE);
            }

            if("1".equals(mineBean.getIs_like())){
                viewHolder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
                viewHolder.likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
            }else{
                viewHolder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
                viewHolder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
            }
            final ViewHolder heightHolder = viewHolder;
            // Posting defers the check until the TextView has been laid out, because getLineCount
            // is not known before that. Seven or more lines show btnAll, six or fewer hide it.
            viewHolder.tvDes.post(new Runnable() {
                @Override
                public void run() {
                    heightHolder.btnAll.setVisibility(heightHolder.tvDes.getLineCount() > 6 ? View.VISIBLE : View.GONE);
                }
            });
            // Another final alias of the same holder, read by the expand, collapse and praise
            // listeners.
            final ViewHolder commonHolder = viewHolder;
            viewHolder.btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // tvDes being visible means the row is collapsed. A tap then shows tvDes1 and
                    // relabels the button "收起" (collapse). The next tap reverses this and restores
                    // "查看全文" (view full text).
                    if(commonHolder.tvDes.getVisibility() == View.VISIBLE){
                        commonHolder.tvDes.setVisibility(View.GONE);
                        commonHolder.tvDes1.setVisibility(View.VISIBLE);
                        commonHolder.btnAll.setText("收起");
                    }else{
                        commonHolder.tvDes.setVisibility(View.VISIBLE);
                        commonHolder.tvDes1.setVisibility(View.GONE);
                        commonHolder.btnAll.setText("查看全文");
                    }
                }
            });
            // Delete works only with an interface present. The adapter removes nothing itself, so
            // the owner must update the list and refresh.
            if(collectEditInterface != null){
                viewHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collectEditInterface.remove(i,mineBean);
                    }
                });
            }
            viewHolder.cp_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // putExtra with a bean compiles only if MineBean is Serializable or
                    // Parcelable. The activity receives it under the key "mineBean".
                    Intent intent = new Intent(mContext, PublishCommentActivity.class);
                    intent.putExtra("mineBean",mineBean);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.cp_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same toggle as the advanced card, but it switches between the
                    // icon_praise_pressed and icon_praise_normal images.
                    if(UserBll.checkPermission(mContext) && collectEditInterface != null){
                        if(!"1".equals(mineBean.getIs_like())){
                            mineBean.setIs_like("1");
                            mineBean.setLike_count(mineBean.getLike_count()+1);
                            commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
                            collectEditInterface.praise(i,mineBean);
                            commonHolder.likeNum.setText("取消赞(" + mineBean.getLike_count() + ")");
                        }else{
                            mineBean.setIs_like("0");
                            mineBean.setLike_count(mineBean.getLike_count()-1);
                            commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
                            collectEditInterface.cancelPraise(i,mineBean);
                            commonHolder.likeNum.setText("点赞(" + mineBean.getLike_count() + ")");
                        }
                    }
                }
            });
        }
        return root;
    }

    /**
     * Holds the looked-up views of both layouts for one row: the fields without a prefix belong to
     * the common card and the adv_ fields to the advanced card. It is never stored as a view tag,
     * so it lives only during getView and inside the listeners that capture it.
     */
    class ViewHolder {
        CircularImage image;
        TextView tvName,btnAll,reason,tvDes,tvDes1,tvTime,tvStatue,concern_num,commentNum,topicFlag;
        LinearLayout common_layout,advanced_layout,layout_interaction,cp_comment,cp_praise;
        LinearLayout layout_delete;
        TextView likeNum;
        ImageView delete_img,publishLike;
        NoScrollGridView mGridView;

        ImageView bg_img;
        ImageView imageLoad;

        CircularImage headImg;
        TextView adv_name;
        TextView adv_time;
        TextView adv_topicFlag;
        TextView adv_des;
        ImageView adv_deleteImg;
        TextView adv_concern_num;
        TextView adv_likeNum;
        ImageView adv_likeImg;
        TextView adv_commentNum;

        TextView adv_reason,adv_tvStatue;
        LinearLayout adv_layout_interaction,adv_layout_delete,adv_layout_comment,adv_layout_praise;

    }
}
