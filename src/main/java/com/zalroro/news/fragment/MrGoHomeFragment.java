/*
 * Shows one tappable banner for a news channel passed in the fragment arguments. initData reads
 * the serialized channel under the "channel" key, and createView inflates the layout. initView
 * then loads the channel's lab image into the banner and makes a tap open the channel's list
 * screen with the same channel object. initData must run before initView, because initView and the
 * click handler both read newsChannel.
 */
package com.zalroro.news.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.MrGoHomeListActivity;
import com.zalroro.news.adapter.MrGoHomeAdapter;
import com.zalroro.news.bean.NewsChannel;
import com.zalroro.news.bean.NewsRelassifyBean;
import com.zalroro.news.utils.ImageLoadUtil;

import java.util.List;

public class MrGoHomeFragment extends BaseFragment{

    private MrGoHomeAdapter mAdapter;
    private List<NewsRelassifyBean> newsType;
    private ListView mListView;
    protected TextView noDataView;
    private ImageView image;
    private ImageView imageload;
    private LinearLayout mrgohomeLayout;
    private NewsChannel newsChannel;

    @Override
    public void initData()
    {
        newsChannel = new NewsChannel();
        // The NewsChannel built on the line above is replaced here. The caller must supply a
        // NewsChannel under "channel", since initView dereferences it to get the image.
        newsChannel = (NewsChannel) getArguments().getSerializable("channel");
    }

    @Override
    protected void createView(LayoutInflater inflater){
        super.createView(inflater);
        mContentView = inflater.inflate(R.layout.fragment_mr_go_home, null);
    }

    @Override
    public void initView(){
        AbViewUtil.scaleContentView((LinearLayout) mContentView.findViewById(R.id.mRoot));
        mrgohomeLayout = (LinearLayout) mContentView.findViewById(R.id.mrgohomeLayout);
        image = (ImageView) mContentView.findViewById(R.id.image);
        imageload = (ImageView) mContentView.findViewById(R.id.imageLoad);
        // Both image views go to the loader together with the channel's image path.
        ImageLoadUtil.loadImageDefault(image, imageload, newsChannel.getLab_img());
        mrgohomeLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(mContext, MrGoHomeListActivity.class);
                // The whole channel travels as a Serializable extra, under the same "channel" key
                // this fragment was given.
                intent.putExtra("channel", newsChannel);
                startActivity(intent);
            }
        });

    }
}
