/*
 * Binds NewsRelassifyBean items to list rows that show the tag picture and tag name. Rows are
 * recycled through a ViewHolder, and every bind starts loading the item's tag image into the
 * recycled ImageView, so a reused row always gets the current item's picture.
 */
package com.zalroro.news.adapter;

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
import com.zalroro.news.bean.NewsRelassifyBean;
import com.zalroro.news.utils.ImageLoadUtil;

import java.util.List;

/**
 * 先生回家二级栏目列表：每行为标签图片和标签名称。
 */
public class MrGoHomeAdapter extends BaseAdapter {

    private List<NewsRelassifyBean> lists;
    private Context mContext;

    private LayoutInflater inflater;// 视图容器

    public MrGoHomeAdapter(List<NewsRelassifyBean> list, Context context) {
        this.lists = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such guard and expects a non-null list and a
        // position below getCount.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public NewsRelassifyBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.mr_go_home_list_item, null);
            // Scaling happens only on first inflation, so a recycled row is not scaled again.
            AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.imageLoad = (ImageView) convertView.findViewById(R.id.imageLoad);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewsRelassifyBean newsTypeBean = getItem(position);
        // Loading runs on every bind, not just on inflation, because a recycled row still holds
        // the previous item's picture; imageLoad goes along as the companion view of image.
        ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageLoad, newsTypeBean.getTagImage());
        viewHolder.title.setText(newsTypeBean.getTagName());
        return convertView;
    }

    class ViewHolder {
        ImageView image, imageLoad;
        TextView title;
    }
}
