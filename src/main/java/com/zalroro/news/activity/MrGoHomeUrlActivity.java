/*
 * Shows a person's linked page: the serialized PersonImages from the "personImage" extra gives
 * both the title bar text and the address loaded into a WebView. The WebView setup matches the
 * message link screen, with JavaScript and DOM storage on and links inside the page kept in the
 * same view.
 */
package com.zalroro.news.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.bean.PersonImages;
import com.zalroro.news.utils.ToastUtil;

/**
 * 先生回家人物简介：在WebView中打开人物的链接页面
 */
public class MrGoHomeUrlActivity extends BaseActivity {

    private PersonImages personImage;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_mr_go_home_url);
    }

    @Override
    protected boolean initData() {
        personImage = (PersonImages) getIntent().getSerializableExtra("personImage");
        // Without the extra there is no title or address to show, so initData returns false
        // instead of deferring to BaseActivity.
        if (personImage == null) {
            ToastUtil.showShort(mContext, "获取数据失败");
            return false;
        }
        return super.initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText(personImage.getTitle());
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(personImage.getLinkedUrl());
    }
}
