/*
 * Renders channel rows for the add-channel screen: each row shows the channel icon, its name, and
 * a check image whose selected state follows isSubscribed.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.bean.NewsChannel;
import com.zalroro.news.utils.ImageLoadUtil;

import java.util.List;

public class NewsAddChannelEditAdapter extends ArrayAdapter<NewsChannel> {
	private Context mContext;

	public NewsAddChannelEditAdapter(Context context, List<NewsChannel> objects) {
		// Resource id 0 is passed because getView below inflates its own layout, so ArrayAdapter's
		// default inflation is never used.
		super(context, 0, 0, objects);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsChannel channelItem = getItem(position);
		View view;
		view = View.inflate(mContext, R.layout.activity_news_addchannel_item, null);

		LinearLayout mRoot = (LinearLayout) view.findViewById(R.id.mRoot);
		// Only these two channel names get the pressed background; rows are inflated fresh on each
		// call, so other rows need no reset.
		if (channelItem.getLabel_name().equals("行业聚焦") || channelItem.getLabel_name().equals("当日市情")) {
			mRoot.setBackgroundResource(R.drawable.ic_settings_item_one_pressed);
		}

		ImageView img_hotchannel_choose = (ImageView) view.findViewById(R.id.img_hotchannel_choose);
		img_hotchannel_choose.setVisibility(View.VISIBLE);
		img_hotchannel_choose.setSelected(channelItem.isSubscribed);

		ImageView imgChannelIcon = (ImageView) view.findViewById(R.id.img_hotchannel_icon);
		
		ImageView imageViewLoad = (ImageView) view.findViewById(R.id.imageLoad);

		ImageLoadUtil.loadImageDefault(imgChannelIcon, imageViewLoad, channelItem.lab_icon);

		TextView text_hotchannel_name = (TextView) view.findViewById(R.id.text_hotchannel_title);
		text_hotchannel_name.setText(channelItem.label_name);
		return view;
	}
}
