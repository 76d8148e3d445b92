/*
 * Binds NewsBean items to rows showing title, time and brief text, with the brief placed in the
 * outline view. Rows are recycled through a ViewHolder created with each inflated row, so a bind
 * only looks up the item and sets three texts.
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
import com.zalroro.news.bean.NewsBean;

import java.util.List;

/**
 * 当日市情列表：每行为标题、时间和摘要。
 */
public class PolicyAdapter extends BaseAdapter {

    private List<NewsBean> lists;
    private Context mContext;

    private LayoutInflater inflater;// 视图容器

    public PolicyAdapter(List<NewsBean> list, Context context) {
        this.lists = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem still expects a non-null list and a position below
        // getCount.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.policy_item_news, null);
            // Scaling runs once per inflated row; recycled rows skip this branch and so are not
            // scaled again.
            AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.news_title);
            viewHolder.time = (TextView) convertView.findViewById(R.id.news_time);
            viewHolder.outline = (TextView) convertView.findViewById(R.id.news_outline);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        NewsBean newsBean = getItem(position);
        // All three texts are set on every bind, so a recycled row never keeps another item's
        // text; a null field shows as empty in the TextView.
        viewHolder.title.setText(newsBean.getTitle());
        viewHolder.time.setText(newsBean.getTime());
        viewHolder.outline.setText(newsBean.getBrief());
        return convertView;
    }

    class ViewHolder {
        TextView title, time, outline;
    }
}
