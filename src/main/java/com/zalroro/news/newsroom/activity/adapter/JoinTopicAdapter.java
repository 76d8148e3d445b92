/*
 * Binds a list of MineBean submissions to rows, filling either an advanced section or a common
 * section of each row according to the bean's senior flag. A header for the bean's linked topic,
 * if any, opens SpecialDetailActivity when tapped. Delete, like and unlike taps go to the
 * CollectEditInterface given to the constructor, and comment taps open PublishCommentActivity with
 * the bean. A like or unlike changes the bean and the row's views before the callback runs. The
 * bean's check status decides whether the row shows the like/comment area or a status label with
 * the review reason.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.zalroro.news.newsroom.activity.SpecialDetailActivity;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.view.CircularImage;
import com.zalroro.news.view.NoScrollGridView;
import com.zalroro.news.view.RoundCornerImageView;

import java.util.List;

/**
 * @Description: 投稿adapter
 */
public class JoinTopicAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given, not copied, so later changes to it appear after a
     * data-set refresh; a null list gives zero rows.
     */
    private List<MineBean> lists;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * May be null; then no delete listener is attached and like taps change nothing, because the
     * like handlers check it before doing anything.
     */
    private CollectEditInterface collectEditInterface;

    public JoinTopicAdapter(List<MineBean> lists, Context context, CollectEditInterface collectEditInterface) {
        this.collectEditInterface = collectEditInterface;
        this.lists = lists;
        mContext = context;
        // The inflater comes from the constructor's context and is used for every row.
        inflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    public MineBean getItem(int position) {
        // Position must be below getCount; getView uses this to find the bean for each row.
        return lists.get(position);
    }

    public long getItemId(int position) {
        // The row id is just the position, so ids follow positions rather than beans when the list
        // changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row and a new ViewHolder are built on every call and convertView is not used.
        // Every visibility and text below therefore starts from the layout's defaults, which is
        // why the non-approved status branches only set the label's text and never make it
        // visible.
        View v = inflater.inflate(R.layout.join_topic_mine_list_item, null);
        LinearLayout mRoot = (LinearLayout) v.findViewById( R.id.mRoot );
        AbViewUtil.scaleContentView( mRoot );
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.join_topic_layout = (LinearLayout) v.findViewById(R.id.join_topic_layout);
        viewHolder.join_topic_title = (TextView) v.findViewById(R.id.join_topic_title);
        viewHolder.topic_image = (RoundCornerImageView) v.findViewById(R.id.topic_image);
        viewHolder.topic_imageLoad = (ImageView) v.findViewById(R.id.topic_imageLoad);
        viewHolder.common_layout = (LinearLayout) v.findViewById(R.id.common_layout);
        viewHolder.image = (CircularImage) v.findViewById(R.id.ivAvatar);
        viewHolder.tvName = (TextView) v.findViewById(R.id.tvName);
        viewHolder.tvDes = (TextView) v.findViewById(R.id.tvDes);
        viewHolder.tvDes1 = (TextView) v.findViewById(R.id.tvDes1);
        viewHolder.tvTime = (TextView) v.findViewById(R.id.tvTime);
        viewHolder.topicFlag = (TextView) v.findViewById(R.id.topic_flag);
        viewHolder.btnAll = (TextView) v.findViewById(R.id.btnAll);
        viewHolder.reason = (TextView) v.findViewById(R.id.reason);
        viewHolder.tvStatue = (TextView) v.findViewById(R.id.tvStatue);
        viewHolder.layout_interaction = (LinearLayout) v.findViewById(R.id.layout_interaction);
        viewHolder.layout_delete = (LinearLayout) v.findViewById(R.id.layout_delete);
        viewHolder.delete_img = (ImageView) v.findViewById(R.id.concern_img);
        viewHolder.mGridView = (NoScrollGridView) v.findViewById(R.id.mGridView);
        viewHolder.concern_num = (TextView) v.findViewById(R.id.concern_num);
        viewHolder.cp_praise = (LinearLayout) v.findViewById(R.id.cp_praise);
        viewHolder.likeNum = (TextView) v.findViewById(R.id.like_count);
        viewHolder.publishLike = (ImageView) v.findViewById(R.id.publish_like);
        viewHolder.cp_comment = (LinearLayout) v.findViewById(R.id.cp_comment);
        viewHolder.commentNum = (TextView) v.findViewById(R.id.comment_count);
        viewHolder.advanced_layout = (LinearLayout) v.findViewById(R.id.advanced_layout);
        viewHolder.bg_img = (ImageView) v.findViewById(R.id.special_bg);
        viewHolder.imageLoad = (ImageView) v.findViewById(R.id.imageLoad);
        viewHolder.headImg = (CircularImage) v.findViewById(R.id.adv_ivAvatar);
        viewHolder.adv_name = (TextView) v.findViewById(R.id.adv_tvName);
        viewHolder.adv_time = (TextView) v.findViewById(R.id.adv_tvTime);
        viewHolder.adv_topicFlag = (TextView) v.findViewById(R.id.adv_topic_flag);
        viewHolder.adv_des = (TextView) v.findViewById(R.id.adv_tvDes);
        viewHolder.adv_reason = (TextView) v.findViewById(R.id.adv_reason);
        viewHolder.adv_tvStatue = (TextView) v.findViewById(R.id.adv_tvStatue);
        viewHolder.adv_layout_interaction = (LinearLayout) v.findViewById(R.id.adv_layout_interaction);
        viewHolder.adv_layout_delete = (LinearLayout) v.findViewById(R.id.adv_layout_delete);
        viewHolder.adv_deleteImg = (ImageView) v.findViewById(R.id.adv_delete_img);
        viewHolder.adv_concern_num = (TextView) v.findViewById(R.id.adv_concern_num);
        viewHolder.adv_layout_praise = (LinearLayout) v.findViewById(R.id.adv_layout_praise);
        viewHolder.adv_likeNum = (TextView) v.findViewById(R.id.praise_num);
        viewHolder.adv_likeImg = (ImageView) v.findViewById(R.id.adv_praise_img);
        viewHolder.adv_layout_comment = (LinearLayout) v.findViewById(R.id.adv_layout_comment);
        viewHolder.adv_commentNum = (TextView) v.findViewById(R.id.comment_num);

        // Final so that every listener below acts on this row's bean, not on whatever row is bound
        // later.
        final MineBean mineBean = getItem(position);
        // With no topic the header is hidden; otherwise it shows the topic title after a
        // full-width space, and the topic icon.
        if(mineBean.getTopic() != null){
            viewHolder.join_topic_title.setText("\u3000专题:" + mineBean.getTopic().getTopic_title());
            ImageLoadUtil.loadImageDefault(viewHolder.topic_image, viewHolder.topic_imageLoad, mineBean.getTopic().getTopic_icon() );
        }else{
            viewHolder.join_topic_layout.setVisibility(View.GONE);
        }
        // Attached even when there is no topic; the header is GONE in that case, so it cannot
        // receive taps.
        viewHolder.join_topic_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, SpecialDetailActivity.class);
                intent.putExtra("special", mineBean.getTopic());
                mContext.startActivity(intent);
            }
        });
        // Only the exact string "1" selects the advanced section; any other value, including null,
        // falls through to the common section.
        if("1".equals(mineBean.getSenior_flag())){//高级
            viewHolder.advanced_layout.setVisibility(View.VISIBLE);
            viewHolder.common_layout.setVisibility(View.GONE);
            //背景
            ImageLoadUtil.loadAdvImageDefault(viewHolder.bg_img,viewHolder.imageLoad, mineBean.getBanner_url());
            //用户头像
            if(!"".equals(mineBean.getHead_img_url())){
                // Skipped only for an exactly empty URL, so the layout's default avatar stays in
                // that case.
                UserBll.setOtherAvatar(viewHolder.headImg, mineBean.getHead_img_url());
            }
            //用户姓名
            if("".equals(mineBean.getUser_name())){
                viewHolder.adv_name.setText("");
            }else{
                viewHolder.adv_name.setText(mineBean.getUser_name());
            }
            //提交时间
            viewHolder.adv_time.setText(mineBean.getTime());
            //标题
            SpannableString ss =new SpannableString(mineBean.getTitle());//定义需要加粗的文字
            // The bold span covers the whole title, from index 0 to its length; for a 12-character
            // title that is 0 to 12.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, mineBean.getTitle().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.adv_des.setText(ss);
            viewHolder.adv_concern_num.setText("关注("+mineBean.getFollowCount() + ")");
            viewHolder.adv_commentNum.setText("评论("+mineBean.getComment_count() + ")");
            viewHolder.adv_topicFlag.setVisibility(View.GONE);
            // Exact string compare on check status: "1102-5" hides the status label and reason and
            // shows the interaction area; "1102-2" or "1102-4" show the rejection label and
            // reason; any other value, null included, shows the under-review label. Like and
            // comment controls can be reached only in the first case.
            if("1102-5".equals(mineBean.getCheck_status())){
                viewHolder.adv_tvStatue.setVisibility(View.GONE);
                viewHolder.adv_layout_interaction.setVisibility(View.VISIBLE);
                viewHolder.adv_reason.setVisibility(View.GONE);
            }else if("1102-2".equals(mineBean.getCheck_status())
                    || "1102-4".equals(mineBean.getCheck_status())){
                viewHolder.adv_tvStatue.setText("未通过");
                viewHolder.adv_reason.setVisibility(View.VISIBLE);
                viewHolder.adv_reason.setText("审核意见：" + mineBean.getReason());
                viewHolder.adv_layout_interaction.setVisibility(View.GONE);
            }else{
                viewHolder.adv_tvStatue.setText("审核中");
                viewHolder.adv_reason.setVisibility(View.GONE);
                viewHolder.adv_layout_interaction.setVisibility(View.GONE);
            }
            //是否点赞
            if("1".equals(mineBean.getIs_like())){
                // The icon and the label both follow is_like, and the label always includes the
                // current like count.
                viewHolder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
                viewHolder.adv_likeNum.setText("取消赞("+mineBean.getLike_count() + ")");
            }else{
                viewHolder.adv_likeImg.setImageResource(R.mipmap.icon_support);
                viewHolder.adv_likeNum.setText("点赞("+mineBean.getLike_count() + ")");
            }
            // Final copy so that the like listener can update this row's icon and label in place
            // without rebinding.
            final ViewHolder advancedHolder = viewHolder;

            /******************************************* 操作区点击事件  ************************************/
            //删除
            if(collectEditInterface != null){
                // Passes both the position and the bean so the receiver can find the item in its
                // list.
                viewHolder.adv_layout_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collectEditInterface.remove(position, mineBean);
                    }
                });
            }
            //评论
            viewHolder.adv_layout_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The whole bean is passed as an extra; putExtra only compiles because
                    // MineBean is Serializable or Parcelable.
                    Intent intent =new Intent(mContext, PublishCommentActivity.class);
                    intent.putExtra("mineBean", mineBean);//传bean
                    mContext.startActivity(intent);
                }
            });
            //点赞
            viewHolder.adv_layout_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens unless checkPermission returns true and an interface exists.
                    if(UserBll.checkPermission(mContext)){
                        if(collectEditInterface != null){
                            // Toggles locally before any callback: with is_like "0" and 5 likes, a
                            // tap sets "1" and 6 and shows the unlike label with 6; a second tap
                            // sets "0" and 5 again.
                            if(!"1".equals(mineBean.getIs_like())){
                                mineBean.setIs_like("1");
                                mineBean.setLike_count(mineBean.getLike_count()+1);
                                advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_supported);
                                // The bean already holds the new is_like and count when praise
                                // runs, so the receiver sees the updated state.
                                collectEditInterface.praise(position, mineBean);
                                advancedHolder.adv_likeNum.setText("取消赞("+mineBean.getLike_count() + ")");
                            }else{
                                mineBean.setIs_like("0");
                                mineBean.setLike_count(mineBean.getLike_count()-1);
                                advancedHolder.adv_likeImg.setImageResource(R.mipmap.icon_support);
                                // As with praise, the bean is already set to "0" with the count
                                // lowered by one when cancelPraise runs.
                                collectEditInterface.cancelPraise(position, mineBean);
                                advancedHolder.adv_likeNum.setText("点赞("+mineBean.getLike_count() + ")");
                            }
                        }
                    }
                }
            });
        }else{//普通
            viewHolder.advanced_layout.setVisibility(View.GONE);
            viewHolder.common_layout.setVisibility(View.VISIBLE);
            // The image grid shows only for a non-null, non-empty image list, and each bound row
            // gets its own GridAdapter.
            if (mineBean.getImgLs() != null && mineBean.getImgLs().size() != 0) {
                //图片
                viewHolder.mGridView.setVisibility(View.VISIBLE);
                GridAdapter adapter = new GridAdapter(mineBean.getImgLs(), mContext);
                viewHolder.mGridView.setAdapter(adapter);
                // The refresh right after setAdapter has the grid lay out the new adapter's items.
                adapter.notifyDataSetChanged();
            } else {
                viewHolder.mGridView.setVisibility(View.GONE);
            }
            //用户头像
            if(!"".equals(mineBean.getHead_img_url())){
                UserBll.setOtherAvatar(viewHolder.image, mineBean.getHead_img_url());
            }
            //用户姓名
            if("".equals(mineBean.getUser_name())){
                viewHolder.tvName.setText("");
            }else{
                viewHolder.tvName.setText(mineBean.getUser_name());
            }
            //提交时间
            viewHolder.tvTime.setText(mineBean.getTime());
            // Both text views get the full content; the expand button below only swaps which of
            // the two is visible.
            viewHolder.tvDes.setText(mineBean.getContent());
            viewHolder.tvDes1.setText(mineBean.getContent());
            viewHolder.concern_num.setText("关注("+mineBean.getFollowCount() + ")");
            viewHolder.commentNum.setText("评论("+mineBean.getComment_count() + ")");
            viewHolder.topicFlag.setVisibility(View.GONE);
            // Same status rules as the advanced section, applied to the common section's views.
            if("1102-5".equals(mineBean.getCheck_status())){
                viewHolder.tvStatue.setVisibility(View.GONE);
                viewHolder.reason.setVisibility(View.GONE);
                viewHolder.layout_interaction.setVisibility(View.VISIBLE);
            }else if("1102-2".equals(mineBean.getCheck_status())
                    || "1102-4".equals(mineBean.getCheck_status())){
                viewHolder.tvStatue.setText("未通过");
                viewHolder.reason.setVisibility(View.VISIBLE);
                viewHolder.reason.setText("审核意见：" + mineBean.getReason());
                viewHolder.layout_interaction.setVisibility(View.GONE);
            }else{
                viewHolder.tvStatue.setText("审核中");
                viewHolder.reason.setVisibility(View.GONE);
                viewHolder.layout_interaction.setVisibility(View.GONE);
            }
            //是否点赞
            if("1".equals(mineBean.getIs_like())){
                // The common section uses its own pressed and normal icons, which are different
                // from the advanced section's.
                viewHolder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
                viewHolder.likeNum.setText("取消赞("+mineBean.getLike_count() + ")");
            }else{
                viewHolder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
                viewHolder.likeNum.setText("点赞("+mineBean.getLike_count() + ")");
            }
            //展开全文
            if(mineBean.getContent().trim().length() > 120){
                viewHolder.btnAll.setVisibility(View.VISIBLE);
            }else{
                viewHolder.btnAll.setVisibility(View.GONE);
            }
            final ViewHolder commonHolder = viewHolder;
            viewHolder.btnAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The visibility of tvDes is the toggle state: if it is visible, tvDes1 is
                    // shown and the button reads collapse; otherwise the reverse. The first state
                    // comes from the layout.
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
            /******************************************* 管理区 删除 评论等点击事件  ************************************/
            //删除
            if(collectEditInterface != null){
                viewHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        collectEditInterface.remove(position, mineBean);
                    }
                });
            }
            //评论
            viewHolder.cp_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent =new Intent(mContext, PublishCommentActivity.class);
                    intent.putExtra("mineBean", mineBean);//传bean
                    mContext.startActivity(intent);
                }
            });
            //点赞
            viewHolder.cp_praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same permission check and toggle as the advanced like handler, using the
                    // common section's views and icons.
                    if(UserBll.checkPermission(mContext)){
                        if(collectEditInterface != null){
                            if(!"1".equals(mineBean.getIs_like())){
                                // The bean changes before praise is called, so the receiver gets
                                // the new like state and count.
                                mineBean.setIs_like("1");
                                mineBean.setLike_count(mineBean.getLike_count()+1);
                                commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_pressed);
                                collectEditInterface.praise(position, mineBean);
                                commonHolder.likeNum.setText("取消赞("+mineBean.getLike_count() + ")");
                            }else{
                                mineBean.setIs_like("0");
                                mineBean.setLike_count(mineBean.getLike_count()-1);
                                commonHolder.publishLike.setImageResource(R.mipmap.icon_praise_normal);
                                collectEditInterface.cancelPraise(position, mineBean);
                                commonHolder.likeNum.setText("点赞("+mineBean.getLike_count() + ")");
                            }
                        }
                    }
                }
            });
        }
        return v;
    }
    /**
     * A plain holder for view references, filled in getView. It is not stored on the row view;
     * only the listeners keep it, through final copies.
     */
    class ViewHolder {
        //专题部分
        LinearLayout join_topic_layout;
        TextView join_topic_title;
        RoundCornerImageView topic_image;
        ImageView topic_imageLoad;

        //普通用户部分
        LinearLayout common_layout;
        CircularImage image;
        TextView tvName;
        TextView tvDes, tvDes1;
        TextView tvTime,topicFlag, tvStatue, reason, btnAll;
        LinearLayout layout_interaction, layout_delete;
        LinearLayout cp_praise, cp_comment;
        ImageView delete_img, publishLike;
        TextView likeNum, commentNum, concern_num;
        NoScrollGridView mGridView;
        //高级用户部分
        LinearLayout advanced_layout;
        ImageView bg_img, imageLoad;
        CircularImage headImg;
        TextView adv_name;
        TextView adv_time;
        TextView adv_topicFlag;
        TextView adv_des;
        TextView adv_reason;
        TextView adv_tvStatue;
        LinearLayout adv_layout_interaction;
        LinearLayout adv_layout_delete, adv_layout_praise, adv_layout_comment;
        ImageView adv_deleteImg, adv_likeImg;
        TextView adv_likeNum;
        TextView adv_commentNum;
        TextView adv_concern_num;
    }
}
