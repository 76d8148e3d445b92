/*
 * Feeds a news list with two row layouts, ordinary news rows and ad rows, chosen per item by its
 * info type. A view is inflated and given a holder tag only when the list offers no recycled view.
 * A recycled view is rebound from its tag for news rows, while ad rows bind nothing.
 * getItemViewType and getViewTypeCount must agree so the list only hands a recycled view to a row
 * of the same type, and the tag casts in the reuse path depend on that.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.utils.ImageLoadUtil;

import java.util.List;

public class NewestAdapter extends BaseAdapter {
    /**
     * Type codes must stay within 0 to getViewTypeCount() - 1, because the list uses them to index
     * its recycled views.
     */
    final int TYPE_1 = 0;
    final int TYPE_2 = 1;
    private List<NewsBean> lists;
    private LayoutInflater inflater;
    private Context mContext;

    public NewestAdapter(List<NewsBean> lists, Context context) {
        this.lists = lists;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists == null ? 0 : lists.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // An info type equal to adeaz in any letter case selects the ad layout; every other value
        // selects the news layout.
        if (lists.get(position).getInfoType().equalsIgnoreCase("adeaz")) {
            return TYPE_2;
        } else {
            return TYPE_1;
        }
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
        // The type is computed first because both the create path and the reuse path switch on it
        // to pick the layout and the holder.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    ViewHolder holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.hotspot_list_item, null);
                    AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.mRoot));
                    holder.title = (TextView) convertView.findViewById(R.id.news_title);
                    holder.time = (TextView) convertView.findViewById(R.id.news_time);
                    holder.outline = (TextView) convertView.findViewById(R.id.news_outline);
                    holder.lookOver = (TextView) convertView.findViewById(R.id.look_over);
                    holder.image = (ImageView) convertView.findViewById(R.id.image);
                    holder.imageLoad = (ImageView) convertView.findViewById(R.id.imageLoad);
                    NewsBean newsBean1 = getItem(position);
                    // The title is built with the tag inside 【】 brackets; a null tag would put the
                    // text "null" in this string, but that case displays the bare title instead.
                    String ss = "【" + newsBean1.getTag_name() + "】" + newsBean1.getTitle();
                    SpannableString sp = new SpannableString(ss);
                    if (newsBean1.getTag_name() == null || "".equals(newsBean1.getTag_name())) {
                        holder.title.setText(newsBean1.getTitle());
                    } else {

                        // The red span covers both brackets plus the tag: a 2-character tag fills
                        // indices 0 to 3, so the end is 4, and 3 or 4 characters give 5 or 6. Tags
                        // of any other length show the brackets uncolored.
                        if (newsBean1.getTag_name().length() == 2) {
                            sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (newsBean1.getTag_name().length() == 3) {
                            sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (newsBean1.getTag_name().length() == 4) {
                            sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        holder.title.setText(sp);
                    }
                    holder.time.setText(newsBean1.getTime());
                    ImageLoadUtil.loadImageDefault(holder.image, holder.imageLoad, newsBean1.getBannerUrl());
                    holder.outline.setText(newsBean1.getBrief());
                    convertView.setTag(holder);//绑定到convertView上便于复用
                    break;
                case TYPE_2:
                    AdHolder adHolder = new AdHolder();
                    convertView = inflater.inflate(R.layout.item_adeaz, null);
                    adHolder.adLayout = (RelativeLayout) convertView.findViewById(R.id.item_ad);
                    // The ad row keeps only its container in the holder, and nothing from the bean
                    // is bound to it.
                    convertView.setTag(adHolder);
                    break;
            }


        } else {


            switch (type) {
                case TYPE_1:
                    // The cast holds because the list recycles views by item type, so a TYPE_1
                    // position receives a view built with a ViewHolder tag.
                    ViewHolder holder1 = (ViewHolder) convertView.getTag();
                    NewsBean newsBean2 = getItem(position);
                    // Repeats the create path's title, time, image and brief binding, so a change
                    // to one path must be mirrored in the other.
                    String ss2 = "【" + newsBean2.getTag_name() + "】" + newsBean2.getTitle();

                    SpannableString sp2 = new SpannableString(ss2);
                    if (newsBean2.getTag_name() == null || "".equals(newsBean2.getTag_name())) {
                        holder1.title.setText(newsBean2.getTitle());
                    } else {
                        if (newsBean2.getTag_name().length() == 2) {
                            sp2.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (newsBean2.getTag_name().length() == 3) {
                            sp2.setSpan(new ForegroundColorSpan(Color.RED), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else if (newsBean2.getTag_name().length() == 4) {
                            sp2.setSpan(new ForegroundColorSpan(Color.RED), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        holder1.title.setText(sp2);
                    }
                    holder1.time.setText(newsBean2.getTime());
                    ImageLoadUtil.loadImageDefault(holder1.image, holder1.imageLoad, newsBean2.getBannerUrl());
                    holder1.outline.setText(newsBean2.getBrief());
                    break;
                case TYPE_2:
                    // A recycled ad view is returned without any rebinding.
                    AdHolder adHolder = (AdHolder) convertView.getTag();

                    break;
            }

        }
        return convertView;
    }


    /**
     * Tag object for news rows, filled once at inflation and reused on every rebind.
     */
    public final class ViewHolder {
        TextView title;
        TextView time;
        TextView outline;
        TextView lookOver;
        ImageView image;
        ImageView imageLoad;
    }

    /**
     * Tag object for ad rows, holding only the ad container.
     */
    public final class AdHolder {
        RelativeLayout adLayout;
    }
}
