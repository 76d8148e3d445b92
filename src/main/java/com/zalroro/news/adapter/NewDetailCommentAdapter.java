/*
 * Binds CommentBean items to item_detail_comment rows, showing each comment's avatar, author, time
 * and text.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.CommentBean;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.view.CircularImage;

import java.util.List;

/**
 * 内容详情评论adapter
 */
public class NewDetailCommentAdapter extends BaseAdapter {
    private List<CommentBean> lists;
    private LayoutInflater inflater;
    private Context mContext;

    public NewDetailCommentAdapter(List<CommentBean> lists, Context context) {
        this.lists = lists;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public CommentBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row and ignores convertView; the holder is stored as the tag
        // and read straight back, so both names refer to the same object.
        convertView = inflater.inflate(R.layout.item_detail_comment, null);
        AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
        ViewHolder holder = new ViewHolder();
        holder.image = (CircularImage) convertView.findViewById(R.id.ivAvatar);
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        convertView.setTag(holder);
        holder = (ViewHolder) convertView.getTag();
        CommentBean commentBean = getItem(position);
        // The avatar URL is passed on with no empty check, unlike in MineAdapter.
        UserBll.setOtherAvatar(holder.image, commentBean.getHead_img_url());
        // Comment text goes through StringUtil.resolveToEmojiFromByte before display rather than
        // being shown raw.
        holder.tvDes.setText(StringUtil.resolveToEmojiFromByte(commentBean.getComment_content()));
        holder.tvTime.setText(commentBean.getTime());
        holder.tvName.setText(commentBean.getAuthor());
        return convertView;
    }

    class ViewHolder {
        CircularImage image;
        TextView tvName;
        TextView tvDes;
        TextView tvTime;
    }

}
