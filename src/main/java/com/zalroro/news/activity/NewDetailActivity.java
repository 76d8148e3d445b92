/*
 * Shows one news item: its title, byline, brief and HTML body in a WebView, with a short comment
 * list in a ListView stretched to fit its rows. initData reads the NewsBean from the intent and
 * requests the full detail. Every request first sets the shared loadDataType field, so
 * analyzeResultEntity handles each response by the type of the last request issued. A DETAIL
 * success replaces newsBean, redraws through setViewData and chains a FIRSTLOAD comment request.
 * Collect and comment actions update the screen before the server answers and roll back on
 * failure. setViewData dereferences newsBean, so initView relies on initData having already set
 * it.
 */
package com.zalroro.news.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.google.gson.reflect.TypeToken;
import com.zalroro.news.R;
import com.zalroro.news.adapter.NewDetailCommentAdapter;
import com.zalroro.news.bean.CommentBean;
import com.zalroro.news.bean.NewsBean;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.RequestFactory;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.KeyboardUtils;
import com.zalroro.news.utils.SharedPrefUtil;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.UmengShareUtil;
import com.zalroro.news.view.FontPopupWindow;
import com.zalroro.news.view.SharePopupWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 资讯详情页面
 */
public class NewDetailActivity extends BaseActivity implements View.OnClickListener{
    private WebView webView;
    private ListView mListView;
    /**
     * Starts as the bean passed in the intent; replaced wholesale by the parsed DETAIL response,
     * after which every later request uses the new instance's id.
     */
    private NewsBean newsBean;
    private TextView mNewsTitle;
    private ImageView ivCollect ;
    private EditText editText ;
    private NewDetailCommentAdapter mAdapter ;
    /**
     * Backing list handed to the adapter, so it is only ever mutated in place (clear, addAll, add,
     * remove) and never reassigned; reassigning it would detach the adapter.
     */
    private List<CommentBean> commentBeans = new ArrayList<>();
    private TextView tvTime ,tvFrom ,tvNum ,tvDate ,recommentNum,tvIntroduction;
    /**
     * Trimmed editor text captured by the send button and read later by sendComment; it is not
     * cleared after sending.
     */
    private String content;
    private View btnAll ;
    private SharedPreferences  mSharedPreferences ;
    /**
     * Holds one of "1" to "4" when a size was saved; initView overwrites the "3" default with the
     * stored value, or "" when none is stored.
     */
    private String  fontSize="3";
    /**
     * Wrapped HTML of the last rendered body, kept so the font popup can reload the page after
     * changing the text size.
     */
    private String lastContent = "" ;
    /**
     * The locally inserted comment awaiting the server reply; a failed NEWCOMMENT response removes
     * exactly this object from the list.
     */
    private CommentBean pendingComment ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_new_detail) ;
    }

    @Override
    protected void initView() {
        mNewsTitle = (TextView) findViewById(R.id.mNewsTitle) ;
        editText = (EditText) findViewById(R.id.editText);
        ivCollect = (ImageView) findViewById(R.id.btn_collect);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvNum = (TextView) findViewById(R.id.tvNum);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvFrom= (TextView)findViewById(R.id.tvFrom);
        recommentNum= (TextView)findViewById(R.id.recomment_num);
        tvIntroduction= (TextView)findViewById(R.id.introduction_text);
        btnAll = findViewById(R.id.btnAll) ;
        webView = (WebView)findViewById(R.id.webview) ;
        // JavaScript must be on for the lineHeight script appended to the body in setViewData to
        // run.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true) ;       //可以缩放

        // The progress view stays up until the WebView reports onPageFinished or a request
        // succeeds.
        showProgressView();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {   //含 http 的链接交给外部浏览器打开
                if (url.indexOf("http") != -1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    //其他内容按文本转义后作为 HTML 加载
                    webView.loadDataWithBaseURL("about:blank", TextUtils.htmlEncode(url), "text/html", "utf-8", null);
                }
                // Returning true stops the WebView from navigating by itself in both branches.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                showContentView();
            }
        });
        mListView = (ListView) findViewById(R.id.mListView);
        mAdapter = new NewDetailCommentAdapter(commentBeans, mContext);
        mListView.setAdapter(mAdapter);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        /**
         * 初始化字号设置
         */
        mSharedPreferences=getSharedPreferences("fontSize", 0);
        // An empty default means no size was saved, which setViewData treats as keeping the
        // WebView's own size.
        fontSize=mSharedPreferences.getString("fontSize", "");
        setViewData();
    }

    @Override
    protected boolean initData() {
        newsBean = (NewsBean) getIntent().getSerializableExtra("news");
        loadDataType = LoadDataType.DETAIL ;
        loadData(null, "viewNewsDetail", RequestBll.viewNewsDetail(newsBean.getInfoId(),App.user==null?"":App.user.getId()), false, null);
        return super.initData();
    }

    /**
     * Redraws every header field, the body, the font size, the comment counters and the collect
     * icon from newsBean; it is re-run after each change to the bean.
     */
    private void setViewData(){
        mNewsTitle.setText(newsBean.getTitle());
        tvTime.setText(newsBean.getDate());
        // Original pieces ("1") show the original author and organization; otherwise the author
        // name is shown, or a fixed source label when it is empty.
        if ("1".equals(newsBean.getIs_origin())) {
            tvDate.setText(newsBean.getInfo_org_author());
            tvFrom.setText(newsBean.getInfo_organization());
        }else {
            //判断作者是否为空
            if("".equals(newsBean.getAuthor_name())){
                tvFrom.setText("资讯速递");
            }else{
                tvDate.setText(newsBean.getAuthor_name());
            }
        }

        // The brief is only ever made visible here, never hidden again, so a later empty brief
        // leaves the old text showing.
        if(!newsBean.getBrief().equals("")){
            tvIntroduction.setText(newsBean.getBrief());
            tvIntroduction.setVisibility(View.VISIBLE);
        }

        if (newsBean.getContent() != null) { //图片按宽度自适应
            // Each "<img" gets an inline style, so "<img src=a>" becomes "<img
            // style='width:100%;height:auto' src=a>" and images scale to the page width.
            String strBody = newsBean.getContent().replaceAll("<img", "<img style='width:100%;height:auto'");
            Log.i("content", strBody);
            // The same wrapper is stored in lastContent for reloads triggered by the font popup.
            lastContent = "<html> \n<body>" +EncodingUtils.getString(strBody.getBytes(), "UTF-8") + "</body> \n<script>  document.body.style.lineHeight = 1.5 </script> \n </html>";
            String data = "<html> \n<body>" + EncodingUtils.getString(strBody.getBytes(), "UTF-8") + "</body> \n<script>  document.body.style.lineHeight = 1.5 </script> \n </html>";
            // An about:blank base URL means relative links in the body have no host to resolve
            // against.
            webView.loadDataWithBaseURL("about:blank", data, "text/html", "utf-8", null);

        }

        // An empty value or anything outside "1" to "4" leaves the current text size unchanged.
        if (!"".equals(fontSize)){
            if("1".equals(fontSize)){
                webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.LARGEST);//WebView控件的字号设置
            }else if("2".equals(fontSize)){
                webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.LARGER);
            }else if("3".equals(fontSize)){
                webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.NORMAL);
            }else if("4".equals(fontSize)){
                webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.SMALLER);
            }
        }
        // Above three comments, the count also appears in brackets and the view-all button shows;
        // for 5 the header reads "(5)", while for 3 the button hides and tvNum keeps its old text.
        if(newsBean.getComment_count()>3){
            tvNum.setText("(" + newsBean.getComment_count() + ")");
            recommentNum.setText(""+newsBean.getComment_count());
            btnAll.setVisibility(View.VISIBLE);
        }else{
            recommentNum.setText(""+newsBean.getComment_count());
            btnAll.setVisibility(View.GONE);
        }
        // A value of 1 marks the item as collected; any other value shows the uncollected icon.
        if (newsBean.getIs_enshrine() == 1) { //收藏
            ivCollect.setImageResource(R.mipmap.icon_detail_collected);
        } else { //未收藏
            ivCollect.setImageResource(R.mipmap.icon_detail_collect);
        }
        KeyboardUtils.HideKeyboard(findViewById(R.id.mRoot));
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.btn_recomment).setOnClickListener(this);
        findViewById(R.id.btn_collect).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_font).setOnClickListener(this);
        findViewById(R.id.btnCancle).setOnClickListener(this) ;
        findViewById(R.id.btnSend).setOnClickListener(this);
        findViewById(R.id.btnAll).setOnClickListener(this);
    }

    /**
     * Success and failure both dispatch on loadDataType, which holds the type of the last request
     * sent rather than the one that produced this reply.
     */
    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())){
            showContentView();
            switch (loadDataType){
                case NEWCOMMENT:
                    // Only the editor is cleared; the comment already inserted by sendComment
                    // stays in the list.
                    editText.setText("");
                    break;
                case COLLECT:
                    newsBean.setIs_enshrine(1);
                    ivCollect.setImageResource(R.mipmap.icon_detail_collected);
                    ToastUtil.showShort(mContext,"收藏成功");
                    // The user's collection count is kept in step with the server and persisted
                    // through SharedPrefUtil.
                    App.user.setCollection_count(App.user.getCollection_count()+1);
                    SharedPrefUtil.setUser(App.user);
                    break;
                case DELETE:
                    newsBean.setIs_enshrine(0);
                    ivCollect.setImageResource(R.mipmap.icon_detail_collect);
                    ToastUtil.showShort(mContext,"取消收藏");
                    App.user.setCollection_count(App.user.getCollection_count()-1);
                    SharedPrefUtil.setUser(App.user);
                    break;
                case DETAIL:
                    newsBean = (NewsBean) AbJsonUtil.fromJson(resultEntity.getData(),NewsBean.class) ;
                    setViewData();
                    loadDataType = LoadDataType.FIRSTLOAD;
                    // Chained after the detail arrives, so the comment request uses the server's
                    // info id.
                    loadData(null, "getCommentLs", RequestBll.getCommentLs(newsBean.getInfoId(),1,5), false, null);
                    break;
                case FIRSTLOAD:
                case REFRESH:
                    List<CommentBean> comments = (ArrayList<CommentBean>) AbJsonUtil.fromJson(resultEntity.getData(), new TypeToken<ArrayList<CommentBean>>() {});
                    // A null or empty result keeps whatever comments are already shown.
                    if (comments!=null&&comments.size()>0) {
                        commentBeans.clear();
                        commentBeans.addAll(comments);
                        mAdapter.notifyDataSetChanged();
                        // The list height is recomputed after each change in row count so every
                        // row stays visible.
                        getTotalHeightofListView(mListView) ;
                    }
                    break;
            }
        }else{
            switch (loadDataType){
                case COLLECT:
                    // Failure restores the icon that onClick flipped before the request; the
                    // bean's flag was never changed.
                    ivCollect.setImageResource(R.mipmap.icon_detail_collect);
                    break;
                case DELETE:
                    ivCollect.setImageResource(R.mipmap.icon_detail_collected);
                    break;
                case NEWCOMMENT:
                    // If the pending comment is no longer in the list, the count is left alone so
                    // it is not decremented twice.
                    if (pendingComment != null && commentBeans.remove(pendingComment)) {
                        newsBean.setComment_count(newsBean.getComment_count()-1);
                        setViewData();
                        mAdapter.notifyDataSetChanged();
                        getTotalHeightofListView(mListView) ;
                    }
                    pendingComment = null;
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //查看更多评论
            case R.id.btnAll:
                // The full bean goes to the comments screen under the key "newsBean".
                Intent intent = new Intent(mContext,CommentsActivity.class) ;
                intent.putExtra("newsBean",newsBean);
                startActivity(intent);
                break;
            //分享
            case R.id.btn_share:
                // Each share target gets the same title, prefixed with "【资讯】", along with the
                // thumbnail, share URL, the tag "info" and the item id.
                SharePopupWindow sharePopupWindow = new SharePopupWindow(mContext, new SharePopupWindow.ClickCallback() {
                    @Override
                    public void clickWechat() {
                        UmengShareUtil umengShareUtil = new UmengShareUtil(NewDetailActivity.this);
                        umengShareUtil.shareToWeChat("【资讯】" + newsBean.getTitle(),
                                newsBean.getThumb_url(),
                                null,
                                newsBean.getShareUrl(),
                                "info",
                                newsBean.getInfoId());
                    }

                    @Override
                    public void clickCode() {

                    }

                    @Override
                    public void clickSina() {
                        UmengShareUtil umengShareUtil = new UmengShareUtil(NewDetailActivity.this);
                        umengShareUtil.shareToSina("【资讯】" + newsBean.getTitle(),
                                newsBean.getThumb_url(),
                                null,
                                newsBean.getShareUrl(),
                                "info",
                                newsBean.getInfoId());
                    }

                    @Override
                    public void clickQQ() {
                        UmengShareUtil umengShareUtil = new UmengShareUtil(NewDetailActivity.this);
                        umengShareUtil.shareToQQ("【资讯】" + newsBean.getTitle(),
                                newsBean.getThumb_url(),
                                null,
                                newsBean.getShareUrl(),
                                "info",
                                newsBean.getInfoId());
                    }

                    @Override
                    public void clickWX() {
                        UmengShareUtil umengShareUtil = new UmengShareUtil(NewDetailActivity.this);
                        umengShareUtil.shareToMoments("【资讯】" + newsBean.getTitle(),
                                newsBean.getThumb_url(),
                                null,
                                newsBean.getShareUrl(),
                                "info",
                                newsBean.getInfoId());
                    }

                    @Override
                    public void clickCopy() {

                    }
                });
                sharePopupWindow.show(this);
                break;
            //字体编辑
            case R.id.btn_font:
                // Each size choice applies the new size and reloads lastContent so the body
                // reflows.
                FontPopupWindow fontPopupWindow = new FontPopupWindow(mContext, new FontPopupWindow.FontClick() {
                    @Override
                    public void clickSmaller() {
                        webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.SMALLER);
                        webView.loadDataWithBaseURL("about:blank", lastContent , "text/html", "utf-8", null);
                    }

                    @Override
                    public void clickNormal() {
                        webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.NORMAL);
                        webView.loadDataWithBaseURL("about:blank", lastContent , "text/html", "utf-8", null);
                    }

                    @Override
                    public void clickLarger() {
                        webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.LARGER);
                        webView.loadDataWithBaseURL("about:blank", lastContent , "text/html", "utf-8", null);
                    }

                    @Override
                    public void clickLargest() {
                        webView.getSettings().setTextSize(android.webkit.WebSettings.TextSize.LARGEST);
                        webView.loadDataWithBaseURL("about:blank", lastContent , "text/html", "utf-8", null);
                    }
                });
                fontPopupWindow.show(this);
                break;
            //收藏
            case R.id.btn_collect:
                // checkPermission gates the action, and disCollect checks it again before sending.
                if (UserBll.checkPermission(mContext)){
                    // The icon flips immediately; analyzeResultEntity updates the bean on success
                    // or flips the icon back on failure.
                    if (newsBean.getIs_enshrine()==1){
                        ivCollect.setImageResource(R.mipmap.icon_detail_collect);
                        disCollect();
                    }else{
                        ivCollect.setImageResource(R.mipmap.icon_detail_collected);
                        collect();
                    }
                }
                break;
            //欲发表评论按键
            case R.id.btn_recomment:
                if (UserBll.checkPermission(mContext)){
                    KeyboardUtils.ShowKeyboard(editText);
                    // The bottom bar and the editor swap visibility; cancel and send swap them
                    // back.
                    findViewById(R.id.mBottomView).setVisibility(View.GONE);
                    findViewById(R.id.mEditView).setVisibility(View.VISIBLE);
                }
                break;
            //取消发表评论
            case R.id.btnCancle:
                KeyboardUtils.HideKeyboard(v);
                findViewById(R.id.mBottomView).setVisibility(View.VISIBLE);
                findViewById(R.id.mEditView).setVisibility(View.GONE);
                break;
            //发出评论
            case R.id.btnSend:
                content = editText.getText().toString().trim();
                // A blank comment shows a toast and returns with the editor still open.
                if(StringUtil.isBlank(content)){
                    AbToastUtil.showToast(mContext,"请输入评论内容！");
                    return;
                }
                KeyboardUtils.HideKeyboard(v);
                findViewById(R.id.mBottomView).setVisibility(View.VISIBLE);
                findViewById(R.id.mEditView).setVisibility(View.GONE);
                sendComment();
                break;
        }
    }

    //发表评论
    private void sendComment() {
        // The count, list and view update here before the server answers, and a failed reply
        // undoes them through pendingComment.
        if(UserBll.checkPermission(mContext)){
            loadDataType = LoadDataType.NEWCOMMENT ;
            CommentBean commentBean = new CommentBean() ;
            pendingComment = commentBean;
            // Without a nickname the account is masked as its first three characters, "****", then
            // everything from index 7, so "13812345678" becomes "138****5678"; the account needs
            // at least seven characters.
            commentBean.setAuthor((App.user.getNickName()==null)?App.user.getAccount().substring(0,3)+"****"+App.user.getAccount().substring(7):App.user.getNickName());
            commentBean.setComment_content(content);
            commentBean.setTime("刚刚");
            commentBean.setAvatar(App.user.getHead_img_url());
            newsBean.setComment_count(newsBean.getComment_count()+1);
            if (commentBeans.size()>0){
                // Inserting at index 0 shows the new comment first.
                commentBeans.add(0,commentBean);
            }else{
                commentBeans.add(commentBean);
            }
            setViewData();
            mAdapter.notifyDataSetChanged();
            getTotalHeightofListView(mListView) ;

            // The content is converted by resonlveToByteFromEmoji before it is sent.
            loadData(null,"addNewsComment", RequestBll.addNewsComment("1",newsBean.getInfoId(), App.user.getId(), StringUtil.resonlveToByteFromEmoji(content)),false,null);
        }
    }

    /**
     * Measures every adapter row with UNSPECIFIED specs, sums the heights and adds one divider
     * between each pair of rows; three 100px rows with a 2px divider give 300 + 2 × 2 = 304.
     */
    public static void getTotalHeightofListView(ListView mListView) {
        ListAdapter mAdapter = mListView.getAdapter();
        // Without an adapter there is nothing to measure and the layout is left alone.
        if (mAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View mView = mAdapter.getView(i, null, mListView);
            mView.measure(
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));
            totalHeight += mView.getMeasuredHeight();
            Log.w("HEIGHT" + i, String.valueOf(totalHeight));
        }
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        params.height = totalHeight
                + (mListView.getDividerHeight() * (mAdapter.getCount() - 1));
        mListView.setLayoutParams(params);
        // requestLayout makes the new fixed height take effect.
        mListView.requestLayout();
    }

    /**
     * The caller has already checked the login, so App.user is set here.
     */
    private void collect(){
        loadDataType = LoadDataType.COLLECT ;
        loadData(null,"enshrineNews",RequestBll.enshrineNews(App.user.getId(),newsBean.getInfoId()),false,null);
    }

    private void disCollect(){
        // The login check is repeated here before App.user is read.
        if (UserBll.checkPermission(mContext)) {
            loadDataType = LoadDataType.DELETE ;
            loadData(null,"cancelEnshrine",RequestBll.cancelEnshrine(App.user.getId(),newsBean.getInfoId()),false,null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing for the analytics agent starts on resume and ends in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Queued with no reply handler and kept out of `request`, which super.onDestroy() cancels.
        RequestFactory.getInstance(this).addRequest("http://203.0.113.10/cbtt/service/IAppEditorWebService","visitorTimeStatics",RequestBll.visitorTimeStatics(newsBean.getToken()),
                null);
        // Runs after the visit request is queued, so only requests held by the base class are
        // cancelled.
        super.onDestroy();
    }
    /**
     * Opens a blocking connection and decodes the whole stream into a Bitmap, so it must not run
     * on the main thread, where Android forbids network access.
     */
    public static Bitmap getBitMBitmap(String urlpath) {
        Bitmap map = null;
        try {
            URL url = new URL(urlpath);
            URLConnection conn = url.openConnection();
            try {
                conn.connect();
                InputStream in;
                in = conn.getInputStream();
                try {
                    // decodeStream returns null for data it cannot decode, so callers must handle
                    // a null result.
                    map = BitmapFactory.decodeStream(in);
                } finally {
                    // The stream is closed even when decoding throws, and the finally blocks then
                    // disconnect HTTP connections.
                    in.close();
                }
            } finally {
                if (conn instanceof HttpURLConnection) {
                    ((HttpURLConnection) conn).disconnect();
                }
            }
        } catch (IOException e) {
            // An IOException is logged and swallowed, leaving the result null.
            e.printStackTrace();
        }
        return map;
    }
}
