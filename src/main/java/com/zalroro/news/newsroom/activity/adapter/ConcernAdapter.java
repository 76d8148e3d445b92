/*
 * Backs a list of users, one concern_list_item row per User showing the avatar, the nick name and
 * a post count. The list is held by reference, and a null list yields no rows.
 */
package com.zalroro.news.newsroom.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.view.CircularImage;

import java.util.List;

public class ConcernAdapter extends BaseAdapter {
    List<User> lists;
    private LayoutInflater inflater;
    private Context mContext;
    public ConcernAdapter(List<User> lists,Context context){
        this.lists=lists;
        this.mContext=context;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public User getItem(int position) {
        // No bounds check; the position must be below getCount.
        return this.lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and holder are built on every call, and the passed convertView is not reused.
        convertView = inflater.inflate(R.layout.concern_list_item, null);
        LinearLayout mRoot = (LinearLayout)convertView.findViewById(R.id.mRoot);
        AbViewUtil.scaleContentView(mRoot);
        ViewHolder holder = new ViewHolder();
        holder.image = (CircularImage) convertView.findViewById(R.id.ivAvatar);
        holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
        holder.postCount = (TextView) convertView.findViewById(R.id.tvPostNum);
        User user = this.getItem(position);
        UserBll.setOtherAvatar(holder.image,user.getHead_img_url());
        holder.tvName.setText(user.getNick_name());
        // The count follows the 发帖数： label, so 12 posts read 发帖数：12.
        holder.postCount.setText("发帖数："+user.getEditorCount());
        return convertView;
    }
    class ViewHolder {
        CircularImage image;
        TextView tvName;
        TextView postCount;
    }
}
