/*
 * Opens the address from the "linkUrl" extra in a WebView with JavaScript and DOM storage on,
 * under the fixed title 消息; without the extra, initData returns false rather than deferring to
 * BaseActivity.
 */
package com.zalroro.news.activity;

import android.annotation.SuppressLint;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zalroro.news.R;
import com.zalroro.news.utils.ToastUtil;

/**
 * 链接消息(m_type为"2")：在WebView中打开消息的链接
 */
public class MessageLinkUrlActivity extends BaseActivity {

    private String linkUrl;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_message_url);
    }

    @Override
    protected boolean initData() {
        linkUrl = getIntent().getStringExtra("linkUrl");
        // Only null is rejected; any non-null string goes to loadUrl unchanged.
        if (linkUrl == null) {
            ToastUtil.showShort(mContext, "获取数据失败");
            return false;
        }
        return super.initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mTitleView = (TextView) findViewById(R.id.tvTitle);
        mTitleView.setText("消息");
        WebView webView = (WebView) findViewById(R.id.webview);
        // JavaScript and DOM storage are enabled for linked pages that rely on scripts or
        // localStorage; the lint suppression on this method covers the JavaScript setting.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links inside the page stay in this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(linkUrl);
    }
}
