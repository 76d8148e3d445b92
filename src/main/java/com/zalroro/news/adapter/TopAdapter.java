/*
 * Binds a list of NewsBean items to rows of a list view. Each getView call inflates a fresh
 * item_news row and collects its child views in a ViewHolder. It then shows the tag, banner or
 * news sections according to the bean's type and fills in the title, time and comment count.
 * Tapping the comment area opens CommentsActivity with the row's bean. getItemViewType chooses a
 * type from the position alone, not from the data.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zalroro.news.activity.CommentsActivity;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.global.Constants;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class TopAdapter extends BaseAdapter {
	private Context mContext;
	private List<NewsBean> lists;
	private LayoutInflater inflater;
	private final int VIEW_TYPE1 = 1;
	private final int VIEW_TYPE2 = 2;
	private final int VIEW_TYPE3 = 3;
	private final int VIEW_TYPE4 = 4;
	/**
	 * Full screen width by a quarter of it; with screenWidth 1080 this gives 1080 by 270 pixels,
	 * fixed when the adapter is constructed.
	 */
	private LinearLayout.LayoutParams imageParam = new LinearLayout.LayoutParams(Constants.screenWidth, Constants.screenWidth/4);
	/**
	 * With screenWidth 1080 this is 270 wide and 1080/5.7 = 189.47 high, which the int cast
	 * truncates to 189.
	 */
	private LinearLayout.LayoutParams imageTagsParam = new LinearLayout.LayoutParams(Constants.screenWidth/4, (int) (Constants.screenWidth/5.7));
	
	public TopAdapter(List<NewsBean> lists, Context context) {
		super();
		this.lists = lists;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list is reported as empty, so the list view asks for no rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Type 3 is the default. Positions 0 and 1 map to type 1, positions 2, 5, 8 and 11 map to
		// type 2, and any other position, such as 3 or 12, stays type 3.
		int viewType = VIEW_TYPE3;

		if (position == 0 || position == 1) {
			viewType = VIEW_TYPE1;
		}
		else if (position == 2 || position == 5 || position == 8 || position == 11 )
			viewType = VIEW_TYPE2;

		return viewType;
	}
	
	@Override
	public NewsBean getItem(int position) {
		// The position must be below getCount, since List.get throws for anything else.
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is built from item_news on every call, and its root is scaled through AbViewUtil
		// before any children are looked up.
		View itemView = inflater.inflate(R.layout.item_news, null);
		LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.mRoot);
		AbViewUtil.scaleContentView(linearLayout);
        ViewHolder viewHolder = new ViewHolder();
        
        viewHolder.mNews = itemView.findViewById(R.id.mNews);
        viewHolder.mComment = itemView.findViewById(R.id.mComment);
        viewHolder.leftImg = (RelativeLayout) itemView.findViewById(R.id.left_img);
        viewHolder.relative_layout = (RelativeLayout) itemView.findViewById(R.id.relative_layout);
        viewHolder.image = (ImageView) itemView.findViewById(R.id.image);
        viewHolder.imageTags = (ImageView) itemView.findViewById(R.id.imageTag);
        viewHolder.imageViewLoad = (ImageView) itemView.findViewById(R.id.imageLoad);
        viewHolder.imageViewLoad2 = (ImageView) itemView.findViewById(R.id.imageLoad1);
        viewHolder.tvTag = (TextView) itemView.findViewById(R.id.tvTag);
        viewHolder.tvTag1 = (TextView) itemView.findViewById(R.id.tvTag1);
        viewHolder.tvDes = (TextView) itemView.findViewById(R.id.tvDes);
        viewHolder.tvTime = (TextView) itemView.findViewById(R.id.tvTime);
        viewHolder.tvNum = (TextView) itemView.findViewById(R.id.tvNum);
        viewHolder.mTag = itemView.findViewById(R.id.mTag);
        viewHolder.mTags = itemView.findViewById(R.id.mTags);
        
        itemView.setTag(viewHolder);
        // All three optional sections start hidden, and the type check below shows only the ones
        // it needs.
        viewHolder.mTag.setVisibility(View.GONE);
        viewHolder.mTags.setVisibility(View.GONE);
        viewHolder.mNews.setVisibility(View.GONE);

		final NewsBean newsBean = getItem(position);
		// Calling equals on the literal keeps a null type from throwing. "new" and "hot" show the
		// tag strip with a label, "banner" shows the tag image and loads bannerUrl into it, and
		// any other type shows only the news section.
		if ("new".equals(newsBean.getType())) {
			viewHolder.mTag.setVisibility(View.VISIBLE);
			viewHolder.mNews.setVisibility(View.VISIBLE);
			viewHolder.tvTag1.setText("最新");
		} else if("hot".equals(newsBean.getType())) {
			viewHolder.mTag.setVisibility(View.VISIBLE);
			viewHolder.mNews.setVisibility(View.VISIBLE);
			viewHolder.tvTag1.setText("热门");
		} else if("banner".equals(newsBean.getType())) {
			viewHolder.mTags.setVisibility(View.VISIBLE);
			viewHolder.mNews.setVisibility(View.GONE);
			ImageLoadUtil.loadImageDefault(viewHolder.imageTags, viewHolder.imageViewLoad2, newsBean.getBannerUrl());
		} else
			viewHolder.mNews.setVisibility(View.VISIBLE);

		// The banner URL must be non-null, because indexOf is called on it. If it contains the
		// marker text, the left image is hidden and the title and its container are reset to
		// wrap-content with zero margins. Otherwise the URL is loaded into the left image.
		if (newsBean.getBannerUrl().indexOf("20160104151015_113") != -1) {
			viewHolder.leftImg.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			viewHolder.tvDes.setLayoutParams(lp);
			viewHolder.relative_layout.setLayoutParams(lp);
		}
		else {
			ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageViewLoad, newsBean.getBannerUrl());
		}
        viewHolder.tvDes.setText(newsBean.getTitle());
        
        // A time that parses is reformatted by StringUtil.splitDate3, and any other time string is
        // shown exactly as stored.
        if(isDateStringValid(newsBean.getTime())){
            String time = StringUtil.splitDate3(newsBean.getTime());
            viewHolder.tvTime.setText(time);
        } else {
        	viewHolder.tvTime.setText(newsBean.getTime());
        }
        
        // Concatenating with an empty string hands setText text to display rather than a number.
        viewHolder.tvNum.setText(""+newsBean.getComment_count());
        viewHolder.mComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// newsBean is final, so each listener captures its own row's bean. putExtra with
				// an object requires NewsBean to be Serializable or Parcelable.
				Intent intent = new Intent(mContext, CommentsActivity.class);
				intent.putExtra("newsBean", newsBean);
				mContext.startActivity(intent);
			}
		});
        return itemView;
    }

	/**
	 * parse(String) fails only when nothing at the start matches, so trailing text is ignored; for
	 * example "2016-01-04 15:10" counts as valid. A ParseException leaves ok false.
	 */
	public boolean isDateStringValid(String text){
	    SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-DD");
	    boolean ok = false;
	    try {
	        format.parse(text);
	        ok = true;
	    } catch (ParseException e) {
	    }
	    return ok;
	}

	/**
	 * Holds the row's child views so they are looked up once and can travel with the row through
	 * setTag.
	 */
	class ViewHolder{  
		View mTag;
		View mNews;
		View mComment;
		ImageView imageTags;
		RelativeLayout leftImg;
		TextView tvTag;
		TextView tvTag1;
		TextView tvDes;
		TextView tvTime;
		TextView tvNum;
		ImageView image;
		View mTags;
		ImageView imageViewLoad2;
		ImageView imageViewLoad;
		RelativeLayout relative_layout;
	}
}
