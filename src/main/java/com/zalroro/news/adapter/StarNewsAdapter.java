/*
 * Turns a list of star news items into rows showing the banner image, title, creation date and
 * like count. Each getView call inflates a new row, looks up its views into a ViewHolder stored as
 * the row's tag, and fills them from the item at that position. Dates arrive as full timestamps
 * and splitDate cuts them to the day.
 */
package com.zalroro.news.adapter;

import android.content.Context;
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
import com.zalroro.news.bean.StarNews;
import com.zalroro.news.utils.ImageLoadUtil;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 新闻列表的适配器.
 * 
 */
public class StarNewsAdapter extends BaseAdapter {
	/** 列表数据 */
	private List<StarNews> lists;
	private Context mContext;
	private LayoutInflater inflater = null;
	public StarNewsAdapter(List<StarNews> lists, Context context) {
		this.lists = lists;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public StarNews getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The index doubles as the id.
		return position;
	}

	/**
	 * Inflates a fresh row with a null parent on every call, so convertView is never reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 便利解析布局器
		View view = inflater.inflate(R.layout.item_star_news, null);

		// 填充整个屏幕宽度的方法.
		LinearLayout mRoot = (LinearLayout) view.findViewById(R.id.mRoot);
		AbViewUtil.scaleContentView(mRoot);
		// 用来存储子视图数据
		ViewHolder holder = new ViewHolder();
		holder.leftImg = (RelativeLayout) view.findViewById(R.id.left_img);
		holder.image = (ImageView) view.findViewById(R.id.image);
		holder.imageViewLoad = (ImageView) view.findViewById(R.id.imageLoad);
		holder.tvDes = (TextView) view.findViewById(R.id.tvDes);
		holder.tvTime = (TextView) view.findViewById(R.id.tvTime);
		holder.tvNum = (TextView) view.findViewById(R.id.tvNum);
		view.setTag(holder);

		final StarNews starNews = getItem(position);
		// 设置资源TAG
		holder.image.setTag(starNews.getBanner_url());

		// Here the banner URL serves both as the tag and as the image that is loaded.
		ImageLoadUtil.loadImageDefault(holder.image, holder.imageViewLoad ,starNews.getBanner_url());
		holder.tvDes.setText(starNews.getTitle());
		// create_time must be in "yyyy-MM-dd HH:mm:ss" form for splitDate to yield the day.
		holder.tvTime.setText(splitDate(starNews.getCreate_time()));
		holder.tvNum.setText(starNews.getLike_count());
		return view;
	}

	/**
	 * 子视图.
	 */
	class ViewHolder {
		ImageView image;
		TextView tvDes;
		TextView tvTime;
		TextView tvNum;
		RelativeLayout leftImg;
		ImageView imageViewLoad;
	}

	/**
	 * Returns true when a leading part of date parses, and false when a ParseException is thrown;
	 * other exceptions are not caught.
	 */
	public boolean  isDateStringValid(String date){
		boolean flag=false;
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-DD"); 
		try {
			sdf.parse(date);
			flag=true;
		} catch (ParseException e) {
			
		}
		return flag;
	}
	
	  /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的时间转为日期格式
     * 
     * @param longTime
     *            "yyyy-MM-dd HH:mm:ss"格式的时间
     * @return 日期格式 String
     */
      public static String splitDate(String longTime) {
          SimpleDateFormat formatter1 = new SimpleDateFormat(
                  "yyyy-MM-dd HH:mm:ss");
          ParsePosition pos = new ParsePosition(0);
          // Parsing with a ParsePosition reports failure by returning null and setting the
          // position's error index instead of throwing; reading starts at index 0 and stops after
          // the seconds.
          Date d = formatter1.parse(longTime,pos);
          SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
          String s=formatter2.format(d);
          return s;
      }
}
