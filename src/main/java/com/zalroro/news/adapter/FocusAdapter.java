/*
 * Builds rows for a list of followed news items: a thumbnail, a title prefixed with its tag in
 * brackets, a time and a comment count. The bracketed tag is colored red when the tag name is two
 * to four characters long. Times that parse as dates are reformatted through StringUtil, and other
 * times are shown as given. Tapping a row's comment area opens CommentsActivity with that news
 * item as an extra.
 */
package com.zalroro.news.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.zalroro.news.activity.CommentsActivity;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 关注新闻列表适配器
 */
public class FocusAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<NewsBean> lists;
    private Context mContext;

    public FocusAdapter(List<NewsBean> lists, Context mContext) {
        this.lists = lists;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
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
        // Every call inflates a fresh row and convertView is not reused, so the visibility
        // settings below start from the layout defaults each time.
        convertView = inflater.inflate(R.layout.item_news, null);
        LinearLayout mRoot = (LinearLayout) convertView.findViewById(R.id.mRoot);
        AbViewUtil.scaleContentView(mRoot);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mNews = convertView.findViewById(R.id.mNews);
        viewHolder.mComment = convertView.findViewById(R.id.mComment);
        viewHolder.leftImg = (RelativeLayout) convertView.findViewById(R.id.left_img);
        viewHolder.relative_layout = (RelativeLayout) convertView
                .findViewById(R.id.relative_layout);
        viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
        viewHolder.imageTags=(ImageView)convertView.findViewById(R.id.imageTag);
        viewHolder.imageViewLoad = (ImageView)convertView.findViewById(R.id.imageLoad);
        viewHolder.imageViewLoad2 = (ImageView)convertView.findViewById(R.id.imageLoad1);
        viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
        viewHolder.tvTag1 = (TextView) convertView.findViewById(R.id.tvTag1);
        viewHolder.tvDes = (TextView) convertView.findViewById(R.id.tvDes);
        viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
        viewHolder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
        viewHolder.mTag = convertView.findViewById(R.id.mTag);
        viewHolder.mTags = convertView.findViewById(R.id.mTags);
        // Both tag areas are hidden and the news area is shown on every row.
        viewHolder.mTag.setVisibility(View.GONE);
        viewHolder.mTags.setVisibility(View.GONE);
        viewHolder.mNews.setVisibility(View.VISIBLE);

        final NewsBean newsBean = getItem(position);
        // 添加图片
        ImageLoadUtil.loadImageDefault(viewHolder.image, viewHolder.imageViewLoad,newsBean.getThumb_url());
        // The tag is wrapped in 【 and 】. With a null tag this string holds the text "null", but it
        // is not used then, because the branch below shows only the title.
        String title = "【" + newsBean.getTag_name() + "】" + newsBean.getTitle();
        SpannableString sp = new SpannableString(title);
        // The red span covers the two brackets plus the tag. A two-character tag gives 2 + 2 = 4,
        // so characters 0 to 3 turn red. Tags of any other length still get the brackets but no
        // color.
        if(newsBean.getTag_name()!=null&&!"".equals(newsBean.getTag_name())){
            if(newsBean.getTag_name().length()==2){
                sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 4,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(newsBean.getTag_name().length()==3){
                sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 5,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else if(newsBean.getTag_name().length()==4){
                sp.setSpan(new ForegroundColorSpan(Color.RED), 0, 6,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHolder.tvDes.setText(sp);
        }else{
            viewHolder.tvDes.setText(newsBean.getTitle());
        }

        // Only text the date pattern parses is reformatted. Anything the parser rejects is shown
        // unchanged.
        if(isDateStringValid(newsBean.getTime())){
            String time = StringUtil.splitDate3(newsBean.getTime());
            viewHolder.tvTime.setText(time);
        }else{
            viewHolder.tvTime.setText(newsBean.getTime());
        }
        // Joined with an empty string so setText receives text rather than an int, which setText
        // would treat as a resource id.
        viewHolder.tvNum.setText(newsBean.getComment_count() + "");

        // The listener captures this row's item, so the comment screen opens for the row that was
        // tapped. The NewsBean travels in the intent under "newsBean".
        viewHolder.mComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentsActivity.class);
                intent.putExtra("newsBean", newsBean);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }
    /**
     * 判断日期字符串能否按日期格式解析
     */
    public boolean isDateStringValid(String date){
        // A new formatter is built on each call. parse(String) only needs a match from the start
        // of the text and may ignore what follows, so a string with trailing text after a date
        // still counts as valid.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-DD");
        boolean isValid=false;
        try{
            sdf.parse(date);
            isValid=true;
        }catch (ParseException e){
            isValid=false;
        }
        return isValid;

    }
    class ViewHolder {
        TextView tvTag;
        TextView tvTag1;
        TextView tvDes;
        TextView tvTime;
        TextView tvNum;
        RelativeLayout leftImg;
        RelativeLayout relative_layout;
        ImageView image;
        ImageView imageViewLoad;
        ImageView imageViewLoad2;
        View mNews, mComment;
        View mTag, mTags;
        ImageView imageTags;
    }

}
