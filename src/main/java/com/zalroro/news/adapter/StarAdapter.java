/*
 * Shows star columns, one row per column. Each row has the column icon, its name split into a
 * first character and the rest, its description, and a preview of the column's first news item
 * with that item's creation date. Tapping the preview opens StarDetailActivity for that news item.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.StarDetailActivity;
import com.zalroro.news.bean.StarColumn;
import com.zalroro.news.bean.StarNews;
import com.zalroro.news.utils.ImageLoadUtil;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StarAdapter extends ArrayAdapter<StarColumn> {
	private Context mContext;
	/**
	 * Shared scratch list: getView clears and refills it for each row, so it holds the current
	 * row's news only while that call runs.
	 */
	private List<StarNews> starNewses=new ArrayList<StarNews>();
	public StarAdapter(Context context, List<StarColumn> objects) {
		super(context, 0, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final StarColumn	 starColumn = getItem(position);
		View view;
		view = View.inflate(mContext, R.layout.star_list_item,
				null);

		// 填充整个屏幕宽度的方法.
		LinearLayout mRoot = (LinearLayout) view.findViewById(R.id.mRoot);
		AbViewUtil.scaleContentView(mRoot);

		ImageView star_img = (ImageView) view.findViewById(R.id.star_img);
		
		ImageView imageLoad = (ImageView) view.findViewById(R.id.imageLoad);
	
		
		TextView title_name = (TextView) view.findViewById(R.id.title_name);
		TextView title_text = (TextView) view.findViewById(R.id.title_text);
		TextView intro_text = (TextView) view.findViewById(R.id.intro_text);
		TextView name_text = (TextView) view.findViewById(R.id.name_text);
		TextView time_text = (TextView) view.findViewById(R.id.time_text);
		LinearLayout starNews = (LinearLayout) view.findViewById(R.id.starNews);

		ImageLoadUtil.loadImageDefault(star_img,imageLoad ,starColumn.getColumn_icon());
		// The first character and the rest go to separate views; for a name "ABC", title_name
		// shows "A" and title_text shows "BC". The name needs at least one character.
		title_name.setText(starColumn.getColumn_name().substring(0,1));
		title_text.setText(starColumn.getColumn_name().substring(1,starColumn.getColumn_name().length()));
		intro_text.setText(starColumn.getColumn_desc());
		starNewses.clear();
		starNewses.addAll(starColumn.getColumnNews());
		if(starNewses!=null&&starNewses.size()>0){
			name_text.setText(starNewses.get(0).getTitle());
			// The date is shown only when create_time is set; otherwise time_text keeps its layout
			// default.
			if(starNewses.get(0).getCreate_time()!=null)
			 time_text.setText(splitDate(starNewses.get(0).getCreate_time()));
		}
		else{
			// Columns with no news hide the preview block.
			starNews.setVisibility(View.GONE);
		}
		view.findViewById(R.id.starNews).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the column's own list rather than starNewses, because later rows have
				// refilled the shared list by the time a tap arrives.
				if(starColumn.getColumnNews()!=null&&starColumn.getColumnNews().size()>0){
				Intent it = new Intent(mContext, StarDetailActivity.class);
				it.putExtra("starNews",(Serializable) starColumn.getColumnNews().get(0));
				mContext.startActivity(it);
				}

			}
		});

		return view;
	}
	  /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的时间转为日期格式
     * 
     * @param longTime
     *            "yyyy-MM-dd HH:mm:ss"格式的时间
     * @return 日期格式 String
     */
      public static String splitDate(String longTime) {
          // Parses from the start of longTime and keeps only the year, month and day, dropping the
          // time of day.
          SimpleDateFormat formatter1 = new SimpleDateFormat(
                  "yyyy-MM-dd HH:mm:ss");
          ParsePosition pos = new ParsePosition(0);
          Date d = formatter1.parse(longTime,pos);
          SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
          String s=formatter2.format(d);
          return s;
      }

}
