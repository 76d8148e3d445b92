/*
 * Backs a list of tag names: each row shows the tag name of the NewsRelassifyBean at its position.
 * The caller's list is kept by reference, so the caller's changes to it appear once the list view
 * is told the data changed.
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
import com.zalroro.news.bean.NewsRelassifyBean;

import java.util.List;

/**
 * 栏目标签筛选列表(classif_List)：每行一个标签名称。
 */
public class ClassifyAdapter extends BaseAdapter {

    private List<NewsRelassifyBean> lists;
    private Context mContext;

    private LayoutInflater inflater;// 视图容器

    public ClassifyAdapter(Context context, List<NewsRelassifyBean> list) {
        this.mContext = context;
        this.lists = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem has no such guard and expects a non-null list
        // and a position below getCount.
        return lists == null ? 0 : lists.size();
    }

    @Override
    public NewsRelassifyBean getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.classify_list_item, null);
            // Scaling runs only when a row is first inflated, so a recycled row is not scaled a
            // second time.
            AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.title.setText(getItem(position).getTagName());
        return convertView;
    }

    class ViewHolder {
        TextView title;
    }
}
