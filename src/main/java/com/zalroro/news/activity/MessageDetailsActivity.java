/*
 * Shows one message passed as a serialized MessagesBean under the "message" extra. initData
 * refuses to continue without it, and initView fills in the title, author, time, author avatar
 * and, when the message has one, its picture. All text comes from the bean as received; nothing is
 * fetched here.
 */
package com.zalroro.news.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.bean.MessagesBean;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.utils.ImageLoadUtil;
import com.zalroro.news.utils.ToastUtil;

/**
 * 消息详情(m_type为"1"的消息)
 */
public class MessageDetailsActivity extends BaseActivity {

    private MessagesBean message;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_details);
    }

    @Override
    protected boolean initData() {
        // A missing extra, or one under another key, gives null here, and initData then returns
        // false instead of deferring to BaseActivity.
        message = (MessagesBean) getIntent().getSerializableExtra("message");
        if (message == null) {
            ToastUtil.showShort(mContext, "获取数据失败");
            return false;
        }
        return super.initData();
    }

    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("消息详情");
        ((TextView) findViewById(R.id.info_title)).setText(message.getTitle());
        ((TextView) findViewById(R.id.info_promulgator)).setText(message.getAuthor_name());
        ((TextView) findViewById(R.id.info_time)).setText(message.getTime());
        UserBll.setOtherAvatar((ImageView) findViewById(R.id.ivAvatar), message.getAuthor_img_url());
        FrameLayout imageLayout = (FrameLayout) findViewById(R.id.image_layout);
        // As in the message list, a null or empty image URL hides the picture.
        if (message.getImage_url() == null || "".equals(message.getImage_url())) {
            imageLayout.setVisibility(View.GONE);
        } else {
            // Both info_image and its companion info_imageLoad go to ImageLoadUtil, the same
            // pairing the adapters use for list images.
            ImageLoadUtil.loadImageDefault((ImageView) findViewById(R.id.info_image),
                    (ImageView) findViewById(R.id.info_imageLoad), message.getImage_url());
            imageLayout.setVisibility(View.VISIBLE);
        }
    }
}
