/*
 * Shows a list of saved news items, each with a banner image, title, time and date. The list
 * switches between a read view and an edit view that shows a checkbox and a delete button on each
 * row. The list and the edit flag are replaced together through notifyData, which copies the given
 * items into a fresh list. Each row's checkbox writes its state into its NewsBean and redraws the
 * list so the box background follows. The delete button hands the item and its position to the
 * supplied OptionInterface.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.global.Constants;
import com.zalroro.news.interfaces.OptionInterface;
import com.zalroro.news.utils.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表适配器
 */
public class CollectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NewsBean> lists;
    private Context mContext;
    /**
     * Full screen width by a quarter of it. For a 1080-pixel screen that is 1080 x 270.
     */
    private LinearLayout.LayoutParams imageParam;
    /**
     * A quarter of the screen width by width / 5.7, truncated to an int. For 1080 pixels this
     * gives 270 x 189.
     */
    private LinearLayout.LayoutParams imageTagsParam;
    /**
     * When true, each row shows its checkbox and delete button. It is set only through notifyData.
     */
    private boolean isEdite;
    private OptionInterface optionInterface;

    public CollectAdapter(List<NewsBean> lists, Context mContext, OptionInterface optionInterface) {
        imageParam = new LinearLayout.LayoutParams(Constants.screenWidth,
                (Constants.screenWidth / 4));
        imageTagsParam = new LinearLayout.LayoutParams(
                (Constants.screenWidth / 4), (int) (Constants.screenWidth / 5.7));
        this.optionInterface = optionInterface;
        this.lists = lists;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 刷新数据
     */
    public void notifyData(List<NewsBean> newslists, boolean isEdite) {
        // The items are copied into a new list. Later changes to the caller's list do not reach
        // the adapter until notifyData is called again.
        this.isEdite = isEdite;
        this.lists = new ArrayList<NewsBean>();
        this.lists.addAll(newslists);
        // Invalidates rather than only notifying a change, so the list treats the old data as gone
        // and rebuilds its rows from the new data.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        // A null list counts as empty. getItem has no such guard and needs a valid position.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is never reused, so no state from
        // another item can carry over into this row.
        convertView = inflater.inflate(R.layout.item_collect_news, null);
        LinearLayout mRoot=(LinearLayout)convertView.findViewById(R.id.mRoot);
        AbViewUtil.scaleContentView(mRoot);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.leftImg = (RelativeLayout) convertView.findViewById(R.id.left_img);
        viewHolder.linear_layout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
        viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
        viewHolder.imageViewLoad=(ImageView)convertView.findViewById(R.id.imageLoad);
        viewHolder.btnDelete = (ImageView) convertView.findViewById(R.id.btnDelete);
        viewHolder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ch);
        convertView.setTag(viewHolder);
        final NewsBean newsBean = getItem(position);
        if (isEdite) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.btnDelete.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.btnDelete.setVisibility(View.GONE);
        }
        // 添加图片
        if (newsBean.getBannerUrl().indexOf("20151210192709_banner_679834") != -1) {

            viewHolder.leftImg.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            viewHolder.linear_layout.setLayoutParams(lp);
        } else {
            ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageViewLoad,newsBean.getBannerUrl());
        }
        ImageLoadUtil.loadImageDefault(viewHolder.image,viewHolder.imageViewLoad, newsBean.getBannerUrl());
        viewHolder.tvDes.setText(newsBean.getTitle());
        viewHolder.tvTime.setText(newsBean.getTime());
        viewHolder.tvDate.setText(newsBean.getDate());
        // The listener captures this row's item and position, so the callback reports the row it
        // was drawn for.
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionInterface.toDo(newsBean, position);
            }
        });
        // Set before the listener is attached, so restoring the saved state does not fire the
        // callback.
        viewHolder.checkBox.setChecked(newsBean.isCheck());
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores the choice on the item itself and redraws. The choice therefore survives
                // each redraw and fresh inflation, and the background below picks it up.
                newsBean.setIsCheck(b);
                notifyDataSetChanged();
            }
        });
        // The checkbox look comes from these background images, chosen from the item's flag.
        if (newsBean.isCheck()) {
            viewHolder.checkBox.setBackgroundResource(R.mipmap.ch_selected);
        } else {
            viewHolder.checkBox.setBackgroundResource(R.mipmap.ch_normal);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvDes;
        TextView tvTime;
        TextView tvDate;
        TextView tvNum;
        CheckBox checkBox;
        RelativeLayout leftImg;
        LinearLayout linear_layout;
        ImageView image;
        ImageView imageViewLoad;
        View mNews;
        View mTag;
        ImageView btnDelete;
    }

}
