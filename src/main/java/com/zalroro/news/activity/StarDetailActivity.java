/*
 * Shows one column article. The bean from the intent fills the header fields and the WebView at
 * once, then the detail request replaces it with the server copy and redraws through setViewData.
 * loadDataType, shared by every request, tells analyzeResultEntity whether a reply is the detail,
 * a like or an unlike. starNews is the state that every handler reads and that the like replies
 * update. A logged-in user can toggle the like, the share popup posts the article to several
 * networks, and leaving the screen queues a visit-duration request.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.zalroro.news.R;
import com.zalroro.news.bean.StarNews;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.RequestFactory;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.KeyboardUtils;
import com.zalroro.news.utils.UmengShareUtil;
import com.zalroro.news.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.util.EncodingUtils;

/**
 *  专栏详情页面
 */
public class StarDetailActivity extends BaseActivity {
    private TextView mNewsTitle, tvTime, tvNum, tvFrom, tvDate;
    private ImageView ivPraise;
    private WebView webView;
    private StarNews starNews;
    /**
     * initView overwrites this from the fontSize preference, whose default is empty, so the value
     * here is replaced before setViewData reads it.
     */
    private String fontSize = "3";// 默认值是中号字体
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_star_detail);
    }

    @Override
    protected void initView() {
        mNewsTitle = (TextView) findViewById(R.id.mNewsTitle);
        ivPraise = (ImageView) findViewById(R.id.btn_support);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvFrom = (TextView) findViewById(R.id.tvFrom);
        webView = (WebView) findViewById(R.id.webview);
        // JavaScript must be on for the line-height script appended to the article HTML. DOM
        // storage is enabled alongside it.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("http") != -1) {   // http links open in the browser, as in NewDetailActivity
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    // Any other URL, a tel: link for example, is not followed. Its text is
                    // HTML-escaped and shown as a plain page instead.
                    webView.loadDataWithBaseURL("about:blank", TextUtils.htmlEncode(url), "text/html", "utf-8", null);
                }
                // Returning true in both branches stops the WebView from navigating on its own.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress view raised in initView is cleared once the article HTML has
                // rendered.
                showContentView();
            }
        });
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        mSharedPreferences = getSharedPreferences("fontSize", MODE_PRIVATE);
        fontSize = mSharedPreferences.getString("fontSize", "");
        // setViewData reads starNews, so initData must already have taken it from the intent. The
        // intent copy stays on screen until the detail reply arrives.
        showProgressView();
        setViewData();

        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检测是否登录
                if (!UserBll.checkPermission(mContext)) {
                    return;
                }
                // The stored flag picks the action. praise and cancelPraise check it again, so a
                // value other than 0 or 1 sends nothing.
                if ("1".equals(starNews.getIs_like())){
                    cancelPraise();
                } else {
                    praise();
                }
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each network gets the same title prefix, banner image, share URL, the tag start
                // and the news id. Copy and code do nothing.
                SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, new SharePopupWindow.ClickCallback() {
                    @Override
                    public void clickWX() {
                        new UmengShareUtil(StarDetailActivity.this).shareToMoments("【资讯】" + starNews.getTitle(),
                                starNews.getBanner_url(), null, starNews.getShareUrl(), "start", starNews.getNews_id());
                    }

                    @Override
                    public void clickWechat() {
                        new UmengShareUtil(StarDetailActivity.this).shareToWeChat("【资讯】" + starNews.getTitle(),
                                starNews.getBanner_url(), null, starNews.getShareUrl(),"start", starNews.getNews_id());
                    }

                    @Override
                    public void clickQQ() {
                        new UmengShareUtil(StarDetailActivity.this).shareToQQ("【资讯】" + starNews.getTitle(),
                                starNews.getBanner_url(), null, starNews.getShareUrl(),"start",starNews.getNews_id());
                    }

                    @Override
                    public void clickSina() {
                        new UmengShareUtil(StarDetailActivity.this).shareToSina("【资讯】" + starNews.getTitle(),
                                starNews.getBanner_url(), null, starNews.getShareUrl(),"start", starNews.getNews_id());
                    }

                    @Override
                    public void clickCopy() {

                    }

                    @Override
                    public void clickCode() {
                    }
                });
                sharePopupWindow.show(StarDetailActivity.this);
            }
        });
    }

    /**
     * 点赞
     *
     */
    public void praise() {
        // Sends only when the article is not yet liked. The final argument 0 asks the endpoint to
        // add a like, and the icon changes only after a success reply.
        if ("0".equals(starNews.getIs_like())) {
            loadDataType = LoadDataType.SUPPORT;
            loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLikeForStart",
                    RequestBll.addPostLikeForStart(App.user.getId(), App.user.getUser_name(),
                            starNews.getNews_id(), "0"), false, null);
        }
    }

    /**
     * 取消点赞
     *
     */
    public void cancelPraise() {
        // Uses the same endpoint as praise, with final argument 1 to withdraw the like. DELETE
        // routes the reply to the unlike branch.
        if ("1".equals(starNews.getIs_like())) {
            loadDataType = LoadDataType.DELETE;
            loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "addPostLikeForStart",
                    RequestBll.addPostLikeForStart(App.user.getId(), App.user.getUser_name(),
                            starNews.getNews_id(), "1"), false, null);
        }
    }

    @Override
    protected boolean initData() {
        starNews = new StarNews();
        // The caller must pass the article under the key starNews. Its id is needed by every
        // request on this screen.
        starNews = (StarNews) getIntent().getSerializableExtra("starNews");
        loadDataType = LoadDataType.FIRSTLOAD;
        // A logged-out visitor sends an empty user id, so the detail still loads without App.user.
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getColumnNewsDetail",
                RequestBll.getColumnNewsDetail(starNews.getNews_id(), App.user==null? "":App.user.getId()), false, null);
        return super.initData();
    }

    @Override
    protected void firstLoad() {
        // Retry path: shows progress again and repeats the detail request as a first load.
        showProgressView();
        loadDataType = LoadDataType.FIRSTLOAD;
        loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService", "getColumnNewsDetail",
                RequestBll.getColumnNewsDetail(starNews.getNews_id(),  App.user==null? "":App.user.getId()), false, null);
    }
    /**
     * 给控件赋值
     */
    private void setViewData() {
        // 标题
        mNewsTitle.setText(starNews.getTitle());
        // 时间
        tvTime.setText(splitDate(starNews.getCreate_time()));
        // 是否赞过
        if ("1".equals(starNews.getIs_like())) {
            // Only the liked state sets an icon here, so an unliked article keeps the layout's
            // default image.
            ivPraise.setImageResource(R.mipmap.icon_supported);
        }
        if (starNews.getContent() != null) {
            // Every img tag gets an inline style so pictures fit the WebView width and keep their
            // aspect ratio.
            String content = starNews.getContent().replaceAll("<img", "<img style='width:100%;height:auto'");
            Log.i("content",content);
            // getBytes uses the platform default charset, and the bytes are decoded as UTF-8. The
            // body is wrapped in a page whose script sets line height 1.5.
            String strContent = "<html> \n" + "<body>" + EncodingUtils.getString(content.getBytes(), "UTF-8") + "</body> \n"
                    + "<script>  document.body.style.lineHeight = 1.5 </script> \n" + " </html>";
            webView.loadDataWithBaseURL("about:blank", strContent, "text/html", "utf-8", null);
        }

        // 字体
        if (!"".equals(fontSize)) {
            if ("1".equals(fontSize)) {
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGEST);
            } else if ("2".equals(fontSize)) {
                webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
            } else if ("3".equals(fontSize)) {
                webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            } else if ("4".equals(fontSize)) {
                webView.getSettings().setTextSize(WebSettings.TextSize.SMALLER);
            }
        }
        KeyboardUtils.HideKeyboard(findViewById(R.id.mRoot));
    }
    /**
     * 格式化短 时间
     *
     * @param longTime 时间格式：yyyy-MM-dd HH:mm:ss
     * @return yyyy-MM-dd
     */
    public static String splitDate(String longTime) {
        // Parses with the full pattern and formats again with only the day part, dropping the
        // time. Because a ParsePosition is passed, a mismatch gives null instead of an exception,
        // so longTime must match the pattern from its start.
        SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date date = formatter1.parse(longTime, pos);
        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
        return formatter2.format(date);
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // Success either redraws from a detail reply or flips the like flag and icon. The like
        // click reads that flag next time.
        if(Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())){
            showContentView();
            switch (loadDataType){
                case FIRSTLOAD:
                    // The server copy replaces the intent bean entirely. Fields missing from the
                    // reply are left unset by Gson.
                    starNews = (StarNews) AbJsonUtil.fromJson(entity.getData(), StarNews.class);
                    setViewData();
                    break;
                case SUPPORT:
                    starNews.setIs_like("1");
                    ivPraise.setImageResource(R.mipmap.icon_star_supported);
                    break;
                case DELETE:
                    starNews.setIs_like("0");
                    ivPraise.setImageResource(R.mipmap.icon_star_support);
                    break;
                default:break;
            }
        }else if(Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())){
            showErrorResultView();
        }else{
            // Other failures only surface the server message for a like or an unlike. A failed
            // detail load keeps the intent copy on screen.
            switch (loadDataType) {
                case SUPPORT:showShortToast(entity.getMsg());break;
                case DELETE:showShortToast(entity.getMsg());break;
                default:break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // 访问时长统计: queued with no reply handler and kept out of `request`, which super.onDestroy() cancels.
        RequestFactory.getInstance(this).addRequest("http://203.0.113.10/cbtt/service/IAppEditorWebService", "visitorTimeStatics",
                RequestBll.visitorTimeStatics(starNews.getToken()), null);
        super.onDestroy();
    }
}
