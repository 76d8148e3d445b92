/*
 * Shows one editor article. The MineBean passed in the launching Intent fills the title, time and
 * author views, and its HTML body is rendered in a WebView; a getSeniorEditorDetail request then
 * refreshes the bean from the server. initData must set mineBean before initView runs, because
 * initView reads it without a null check. On a successful reply, the parsed bean replaces the
 * field, setViewData renders the body again and the read count is shown. The share button, visible
 * only for checked articles, sends the current bean's title, id and share URL through Umeng, and
 * leaving the page queues a visit-time report with the bean's token.
 */
package com.zalroro.news.newsroom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bean.MineBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.RequestFactory;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.KeyboardUtils;
import com.zalroro.news.utils.UmengShareUtil;
import com.zalroro.news.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.util.EncodingUtils;

/**
 * 约稿详情界面
 */
public class ExpertMineDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btn_share;
    private TextView mineTitle;
    private TextView mineTime;
    private TextView mineUser;
    private TextView mBrowserCount;
    private WebView webView;
    /**
     * Starts as the Intent extra and is replaced by the server copy on a successful DETAIL reply;
     * sharing and onDestroy read whichever bean is current.
     */
    private MineBean mineBean;
    /**
     * Taken once from the Intent bean's banner URL in initView and not updated by later replies,
     * so every share uses that image.
     */
    private String shareImage="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_expert_mine_detail);
    }

    @Override
    protected void firstLoad() {
        // Sends the same detail request as initData; the user id is empty when nobody is logged
        // in, so the request is still built for guests.
        loadDataType = LoadDataType.DETAIL;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getSeniorEditorDetail", RequestBll.getSeniorEditorDetail(mineBean.getId(),App.user==null?"":App.user.getId()), false, null);
    }

    @Override
    protected boolean initData() {
        // Read before the request is built, because the request needs the article id; a missing
        // extra fails here on getId().
        mineBean = (MineBean) getIntent().getSerializableExtra("mineBean");
        loadDataType = LoadDataType.DETAIL;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getSeniorEditorDetail", RequestBll.getSeniorEditorDetail(mineBean.getId(),App.user==null?"":App.user.getId()), false, null);

        return super.initData();
    }

    @Override
    protected void initView() {
        btn_share = (ImageView) findViewById(R.id.btn_share);
        mineTitle = (TextView) findViewById(R.id.mineTitle);
        mineTime = (TextView) findViewById(R.id.mineTime);
        mineUser = (TextView) findViewById(R.id.mineUser);
        mBrowserCount = (TextView) findViewById(R.id.browser_count);
        webView = (WebView) findViewById(R.id.webview);
        // DOM storage and JavaScript are enabled so the article HTML and the injected line-height
        // script can run.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        // The progress view stays up until a page finishes loading or a successful reply arrives.
        showProgressView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // indexOf matches the text anywhere in the string, so https links and any URL
                // merely containing it also go to ACTION_VIEW.
                if (url.indexOf("http") != -1) {   // http links open in the browser, as in NewDetailActivity
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Other URLs are not fetched; the URL string itself is loaded as HTML content.
                    webView.loadDataWithBaseURL("about:blank", url, "text/html", "utf-8", null);
                }
                // Returning true in both branches keeps the WebView from navigating to the URL
                // itself.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                showContentView();
            }
        });
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        mineTitle.setText(mineBean.getTitle());
        mineTime.setText(mineBean.getTime());
        mineUser.setText(mineBean.getUser_name());
        shareImage= mineBean.getBanner_url();
        // Written as "1".equals so a null is_check simply hides the button.
        if(("1").equals(mineBean.getIs_check())){
            btn_share.setVisibility(View.VISIBLE);
        } else {
            btn_share.setVisibility(View.GONE);
        }

        // Renders the body from the Intent bean at once; the server reply renders it again later.
        setViewData();
    }

    private void setViewData() {
        // A null body leaves the WebView as it is, but the keyboard is still hidden below.
        if(mineBean.getContent()!=null){
            // This load is replaced by the wrapped page loaded at the end of the block, which is
            // what stays on screen.
            webView.loadData(mineBean.getContent(), "text/html", "UTF-8");
            // 修复网页中图片显示不全问题
            String content = mineBean.getContent().replaceAll("<img", "<img style='width:100%;height:auto'");
            // The replace above turns, for example, "<img src='a.png'>" into "<img
            // style='width:100%;height:auto' src='a.png'>", so images scale to the WebView width.
            Log.i("content",content);
            // Wraps the body in html and body tags and appends a script that sets the body line
            // height to 1.5.
            String htmlStr = "<html> \n" +
                    "<body>" +
                    EncodingUtils.getString(content.getBytes(), "UTF-8") +
                    "</body> \n" +
                    "<script>  document.body.style.lineHeight = 1.5 </script> \n" +
                    " </html>";


            // With about:blank as base URL, relative links and image paths in the body have no
            // server to resolve against.
            webView.loadDataWithBaseURL("about:blank", htmlStr, "text/html", "utf-8", null);
        }
        // Runs after every render, including the one triggered by the server reply.
        KeyboardUtils.HideKeyboard(findViewById(R.id.mRoot));
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // Only the DETAIL type is handled; other load types get no view change on success.
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            showContentView();
            switch (loadDataType) {
                case DETAIL:
                    // The whole bean is replaced, so share URL, token and id now come from the
                    // server, while the title, time and author views keep the Intent values.
                    mineBean= AbJsonUtil.fromJson(entity.getData(), MineBean.class);
                    // The count label is only set when the server sends a count; otherwise it
                    // keeps its layout text.
                    if(mineBean.getBrowser_count()!=null){
                        mBrowserCount.setText("阅读数:" + mineBean.getBrowser_count());
                    }
                    setViewData();
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())) {
            // Network errors show the error view whatever the load type.
            showErrorResultView();
        } else {
            // Other failure statuses show the error view only for DETAIL.
            switch (loadDataType) {
                case DETAIL:
                    showErrorResultView();
                    break;
            }
        }

    }

    @Override
    protected void registerListener() {
        // Only the share button is wired to this listener, and it is hidden unless the article is
        // checked.
        findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_share:

                SharePopupWindow sharePopupWindow= new SharePopupWindow(mContext, new SharePopupWindow.ClickCallback() {
                    @Override
                    public void clickWechat() {
                        UmengShareUtil umengShareUtil= new UmengShareUtil(ExpertMineDetailActivity.this);
                        // Each share target gets the same arguments: the title with a fixed
                        // prefix, the banner image, the bean's share URL, the type "editor" and
                        // the article id.
                        umengShareUtil.shareToWeChat("【美文】"+mineBean.getTitle(),shareImage,null,mineBean.getShareUrl(),"editor",mineBean.getId());
                    }

                    @Override
                    public void clickCode() {

                    }

                    @Override
                    public void clickSina() {
                        new UmengShareUtil(ExpertMineDetailActivity.this).shareToSina("【美文】"+mineBean.getTitle(),shareImage,null,mineBean.getShareUrl(),"editor",mineBean.getId());
                    }

                    @Override
                    public void clickQQ() {
                        new UmengShareUtil(ExpertMineDetailActivity.this).shareToQQ("【美文】"+mineBean.getTitle(),shareImage,null,mineBean.getShareUrl(),"editor",mineBean.getId());
                    }

                    @Override
                    public void clickWX() {
                        new UmengShareUtil(ExpertMineDetailActivity.this).shareToMoments("【美文】"+mineBean.getTitle(),shareImage,null,mineBean.getShareUrl(),"editor",mineBean.getId());
                    }

                    @Override
                    public void clickCopy() {

                    }
                });
                sharePopupWindow.show(this);
                break;

        }

    }

    protected void onResume() {
        super.onResume();
        // The class name is used as the page name so this onPageStart pairs with the onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
    @Override
    protected void onDestroy() {

        // Queued with no reply handler and kept out of `request`, which super.onDestroy() cancels.
        RequestFactory.getInstance(this).addRequest("http://203.0.113.10/cbtt/service/IAppEditorWebService", "visitorTimeStatics", RequestBll.visitorTimeStatics(mineBean.getToken()), null);

        super.onDestroy();
    }
}
