/*
 * Hosts a local HTML editor page in a WebView and gives it a JavaScript bridge named "upload",
 * through which the page picks photos, reads them back as Base64, loads, saves and deletes drafts,
 * and publishes. initData takes the draft id from the launching intent, and initView configures
 * the WebView, installs the bridge and loads the page. Picking a photo runs in two steps:
 * photoAlbum resets the shared fields path, base64Str, list and base64Strs, opens GalleryFinal and
 * waits until the gallery callback sets path or clears flag; the page then fetches the encoded
 * image or images. Drafts are stored as one list in a private JSON file. Each draft method reads
 * that whole list through AsyncFileAccessor, changes it by id and writes it back, and a successful
 * publish removes the published draft.
 */
package com.zalroro.news.newsroom.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.ab.util.AbJsonUtil;
import com.ab.util.AbToastUtil;
import com.zalroro.news.R;
import com.zalroro.news.activity.BaseActivity;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.bean.AdvMine;
import com.zalroro.news.utils.LogUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.localStorage.AsyncFileAccessor;
import com.zalroro.news.utils.localStorage.ErrorCode;
import com.zalroro.news.utils.localStorage.FileUtils;
import com.zalroro.news.utils.localStorage.OnListListener;
import com.zalroro.news.utils.viewpager.ImageZipUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 专家发布新加页面
 */
public class ExpertMineActivity extends BaseActivity {

    /**
     * Path of the private "advMines.json" draft file, set in initData and shared by every read and
     * write below.
     */
    private String advMineCache;
    /**
     * Scratch lists, one for each draft operation; each is cleared before its read, so entries
     * from an earlier call never mix in.
     */
    private List<AdvMine> readMineList;
    private List<AdvMine> saveMineList;
    private List<AdvMine> deleteMineList;
    /**
     * Draft parsed in publish, kept so analyzeResultEntity can delete it from the cache after the
     * server accepts it.
     */
    private AdvMine mAdvMine;
    private LinearLayout base_progress;//加载进度条

    private List<AdvMine> sdMineList;
    private Uri imageUri;
    private WebView webView;
    /**
     * Written by the gallery callback or onActivityResult and polled by photoAlbum on the
     * JavaScript bridge thread, hence volatile; an empty string means no picture has arrived yet.
     */
    private volatile String path = "";
    private String base64Str = "";
    /**
     * True while a photo selection is pending; the wait in photoAlbum ends when path becomes
     * non-empty or this turns false.
     */
    private volatile boolean flag = false;
    /**
     * Id of the draft being edited, from the "id" intent extra; getAdvMine looks the draft up by
     * it.
     */
    private String mId = null;
    /**
     * Paths from a multi-selection, and their Base64 encodings in the same order, skipping any
     * that failed to encode.
     */
    private List<String> list = new ArrayList<String>();
    private List<String> base64Strs = new ArrayList<String>();

    private Dialog svaeProgressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_expert_mine);
    }

    @Override
    protected boolean initData() {
        // A missing or empty id shows a toast and returns false before the cache path or any list
        // is created.
        mId = getIntent().getStringExtra("id");
        if ("".equals(mId) || mId == null) {
            ToastUtil.showShort(mContext, "获取草稿失败");
            return false;
        }
        advMineCache = FileUtils.getPrivatePath(mContext, "advMines.json");
        readMineList = new ArrayList<>();
        saveMineList = new ArrayList<>();
        deleteMineList = new ArrayList<>();
        sdMineList = new ArrayList<>();
        return super.initData();
    }
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {

        base_progress = (LinearLayout) findViewById(R.id.base_progress);

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript must be on for the page to call the "upload" bridge at all.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A cached copy of the page is used even when stale, and the network only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

                // When the page logs an error saying callOSBackKey is not defined, the native side
                // performs the back action itself: page history first, otherwise finish.
                if(consoleMessage.message().indexOf("callOSBackKey is not") >= 0){
                    if (webView.canGoBack()){
                        webView.goBack();
                    }else {
                        finish();
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every other URL is loaded inside this WebView; tel: URLs are ignored, because
                // true is returned in both cases.
                if(url.indexOf("tel:")<0){
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // On a load error the progress bar stays visible, since no onPageFinished hides
                // it.
                base_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                base_progress.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {;
                base_progress.setVisibility(View.VISIBLE);
            }
        });
        // Exposed to the page as window.upload; these methods run on the WebView's bridge thread,
        // not the UI thread.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public boolean photoAlbum(String type) {
                // Type "1" opens single selection with a forced 960x320 crop under request code
                // 1321; any other value opens multi-selection of up to 6 photos under 1322.
                if(type != null && "1".equals(type)){
                    path = "";
                    base64Str = "";
                    list.clear();
                    base64Strs.clear();
                    flag = true;
                    FunctionConfig functionConfig = new FunctionConfig.Builder().setEnableCrop(true).setEnableEdit(true).setCropSquare(false).setForceCrop(true).setCropHeight(320).setCropWidth(960).build();
                    GalleryFinal.openGallerySingle(1321, functionConfig, mOnHanlderResultCallback);//跳转到相册单选
                }else{
                    path = "";
                    base64Str = "";
                    list.clear();
                    base64Strs.clear();
                    flag = true;
                    GalleryFinal.openGalleryMuti(1322,6, mOnHanlderResultCallback);//跳转到相册多选
                }
                // 等待相册回调给出图片路径或取消
                while (flag && "".equals(path)){
                }
                // True once a path arrived; false when the selection ended empty, a result was not
                // OK, or onResume cleared the flag.
                return flag;
            }

            @JavascriptInterface
            public String getImageBase64Str() {
                // Encodes the file at path; call it only after photoAlbum returned true.
                return makePhoto();
            }

            @JavascriptInterface
            public String getImageBase64StrLs() {
                // JSON array of the encodings gathered for the last multi-selection, or "[]" when
                // none succeeded.
                return AbJsonUtil.toJson(base64Strs);
            }

            @JavascriptInterface
            public void close() {
                finish();
            }

            @JavascriptInterface
            public void back() {

            }

            @JavascriptInterface
            public String getName() {
                return App.user.getNickName();
            }

            @JavascriptInterface
            public void setAdvMien(String beanJson,String type) {
                // Type "2" is an explicit save with a blocking progress dialog; a delayed runnable
                // dismisses it after 2000 ms and shows the saved toast.
                AdvMine advMine = (AdvMine) AbJsonUtil.fromJson(beanJson, AdvMine.class);
                if ("2".equals(type)){
                    svaeProgressDialog = ProgressDialog.show(mContext,null, "保存中...",true);
                    svaeProgressDialog.show();
                }
                // A draft whose id is the empty string is not stored; a null id does not equal ""
                // and is passed on to saveAdvMine.
                if (!"".equals(advMine.getId())) {
                    saveAdvMine(advMine);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (svaeProgressDialog != null && svaeProgressDialog.isShowing()){
                            try {
                                svaeProgressDialog.dismiss();
                                svaeProgressDialog=null;
                                ToastUtil.showShort(mContext,"保存成功");
                            } catch (Exception e) {
                            }
                        }
                    }
                },2000);
            }

            @JavascriptInterface
            public void deleteAdvMien(String beanJson) {
                AdvMine advMine = (AdvMine) AbJsonUtil.fromJson(beanJson, AdvMine.class);
                // Same id rule as saving; deleteAdvMine also closes the activity whenever the
                // cache held any drafts.
                if (!"".equals(advMine.getId())) {
                    deleteAdvMine(advMine);
                }
            }

            @JavascriptInterface
            public String getAdvMine() {
                // Stored jsonStr of the draft named by mId, or null when the cache has no match.
                String tempJson = getJsonStr(mId);
                String jsonStr = tempJson;
                return jsonStr;
            }

            @JavascriptInterface
            public String getTopicId() {
                // Always empty; publish takes the topic from the parsed draft instead.
                return "";
            }

            @JavascriptInterface
            public void publish(String beanJson) {
                mAdvMine = (AdvMine) AbJsonUtil.fromJson(beanJson, AdvMine.class);
                // This empty list shadows the field and is sent as the request's list argument.
                List<String> list = new ArrayList<>();
                if(UserBll.checkPermission(mContext)){
                    // FIRSTLOAD is how analyzeResultEntity recognises the publish response and
                    // removes the draft.
                    loadDataType = LoadDataType.FIRSTLOAD;
                    String url = "http://203.0.113.10/cbtt/service/IAppEditorWebService";
                    loadData(url, "addEditorsForGossip", RequestBll.addEditorsForGossip(App.user.getId(),mAdvMine.getTopic_id(),list,"1", mAdvMine.getTitle(), mAdvMine.getBanner(),"",mAdvMine.getTempContent()),true,"发布中...");
                }
            }

            @JavascriptInterface
            public void hint(String flag){
                // Codes "0" and "5" both ask for a title, "2" means the title exceeds 20
                // characters, "3" means the content exceeds 500 characters, and any other value
                // asks for content.
                if(flag.equals("0")){
                    ToastUtil.showShort(mContext,"请输入标题");
                }else if(flag.equals("2")){
                    ToastUtil.showShort(mContext,"请将标题限制在20字以内!");
                }else if(flag.equals("5")){
                    ToastUtil.showShort(mContext,"请输入标题");
                }else if(flag.equals("3")){
                    ToastUtil.showShort(mContext,"请输入少于500字");
                }else{
                    ToastUtil.showShort(mContext,"请添加内容");
                }
            }

        }, "upload");

        // The editor page ships in the app's assets, so the bridge methods above serve only this
        // page.
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected void analyzeResultEntity(ResultEntity entity) {
        super.analyzeResultEntity(entity);
        // Success on a publish toasts, returns RESULT_OK to the caller, deletes the draft and
        // closes; NET_ERROR always toasts a failure, and other statuses toast only for a publish.
        if (Constants.ResponseStatus.SUCCESS.equals(entity.getStatus())) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    AbToastUtil.showToast(mContext,"发布成功!");
                    setResult(Activity.RESULT_OK);
                    deleteReleaseAdvMine(mAdvMine);
                    finish();
                    break;
            }
        } else if(Constants.ResponseStatus.NET_ERROR.equals(entity.getStatus())){
            AbToastUtil.showToast(mContext,"发布失败请稍后重试!");
        } else {
            switch (loadDataType) {
                case FIRSTLOAD:
                    AbToastUtil.showToast(mContext,"发布失败请稍后重试!");
                    break;
            }
        }
    }

    /**
     * Request code the crop intent is started with, matched in onActivityResult.
     */
    private final int CAMERA_CROP_DATA=3022;
    private String cropPath = "";
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode){
        File sdCardDir = Environment.getExternalStorageDirectory();
        cropPath = "file://"+sdCardDir.getAbsolutePath()+"/cbtt/crop_images/"+System.currentTimeMillis()+".jpg";

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // A 2:1 aspect ratio, with output size from the caller and the image written to cropPath
        // rather than returned in the intent.
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(cropPath));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result clears flag, which ends the wait in photoAlbum with
        // false.
        if (resultCode != Activity.RESULT_OK) {
            flag = false;
            return;
        }
        switch (requestCode) {
            case CAMERA_CROP_DATA:
                // Strips the URI prefix so path is a plain file path for ImageZipUtil.
                path = cropPath.replace("file://", "");
                flag = true;
                break;
        }
    }

    private String makePhoto() {
        try {
           // When encoding fails the exception is only logged and the previous base64Str is
           // returned, which photoAlbum reset to "".
           base64Str = ImageZipUtil.bitmapToString(path);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
        return base64Str;
    }

    private List<String> base64Paths(List<String> list) {
        // Appends to base64Strs rather than replacing it; photoAlbum clears it before each
        // selection, so one selection's encodings stay together.
        for (int i = 0; i < list.size(); i++) {
            try {
                String baseStr =  ImageZipUtil.bitmapToString(list.get(i));
                base64Strs.add(baseStr);
            } catch (Exception e) {
                LogUtil.i(e.toString());
            }
        }
        return base64Strs;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Tells the page the back key was pressed, then finishes at once and returns false; if the
        // page lacks callOSBackKey, the console handler above handles it.
        webView.loadUrl("javascript:callOSBackKey();");
        finish();
        return false;
    }
    /**
     * 根据id获取草稿内容
     *
     * @return
     */
    public String getJsonStr(String id) {
        // An empty id returns null without reading; a null id is not caught here.
        if ("".equals(id)) {
            return null;
        }
        // Cleared first so entries from an earlier lookup cannot match.
        readMineList.clear();
        System.gc();
        AsyncFileAccessor
                .read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                    @Override
                    public void onList(boolean isSuccess, List<AdvMine> data, int errorCode, String errorReason) {
                        if (isSuccess && data != null) {
                            readMineList.addAll(data);
                        }
                    }

                    @Override
                    public void onError(ErrorCode code) {
                    }
                });
        // The scan sees only entries the listener has added by the time read returns; the first id
        // match wins.
        if (readMineList != null && readMineList.size() > 0) {
            for (int i = 0; i < readMineList.size(); i++) {
                if (readMineList.get(i).getId().equals(id)) {
                    return readMineList.get(i).getJsonStr();
                }
            }
        }
        return null;
    }

    /**
     * 保存草稿
     *
     * @param advMine
     */
    public void saveAdvMine(AdvMine advMine) {
        System.gc();
        saveMineList.clear();

        AsyncFileAccessor
                .read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                    @Override
                    public void onList(boolean isSuccess, List<AdvMine> data, int errorCode, String errorReason) {
                        if (isSuccess && data != null) {
                            saveMineList.addAll(data);
                        }
                    }

                    @Override
                    public void onError(ErrorCode code) {
                    }
                });
        // Local flag, separate from the field, marking that an entry with this id already exists.
        boolean flag = false;
        if (saveMineList != null && saveMineList.size() > 0) {
            for (int i = 0; i < saveMineList.size(); i++) {
                // A match is updated field by field in place, keeping its position; with no match
                // the draft is appended. For cache [a, b], saving b changes b in place, while
                // saving c gives [a, b, c].
                if (saveMineList.get(i).getId().equals(advMine.getId())) {
                    flag = true;
                    saveMineList.get(i).setId(advMine.getId());
                    saveMineList.get(i).setBanner(advMine.getBanner());
                    saveMineList.get(i).setTitle(advMine.getTitle());
                    saveMineList.get(i).setTopic_id(advMine.getTopic_id());
                    saveMineList.get(i).setDate(advMine.getDate());
                    saveMineList.get(i).setTempContent(advMine.getTempContent());
                    saveMineList.get(i).setContent(advMine.getContent());
                    saveMineList.get(i).setJsonStr(advMine.getJsonStr());
                    break;
                }
            }

            if (!flag) {
                saveMineList.add(advMine);
            }
        } else {
            saveMineList.add(advMine);
        }
        // The whole list is written back, replacing the file's previous content.
        AsyncFileAccessor.write(advMineCache, saveMineList);
    }

    /**
     * 删除一条草稿
     *
     * @param advMine
     */
    public void deleteAdvMine(AdvMine advMine) {
        System.gc();
        deleteMineList.clear();
        AsyncFileAccessor
                .read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                    @Override
                    public void onList(boolean isSuccess, List<AdvMine> data, int errorCode, String errorReason) {
                        if (isSuccess && data != null) {
                            deleteMineList.addAll(data);
                        }
                    }

                    @Override
                    public void onError(ErrorCode code) {
                    }
                });
        // Only a non-empty cache is rewritten and the activity closed; with an empty cache nothing
        // is written and the activity stays open.
        if (deleteMineList != null && deleteMineList.size() > 0) {
            for (int i = 0; i < deleteMineList.size(); i++) {
                if (deleteMineList.get(i).getId().equals(advMine.getId())) {
                    // Only the first entry with this id is removed.
                    deleteMineList.remove(deleteMineList.get(i));
                    break;
                }
            }
            AsyncFileAccessor.write(advMineCache, deleteMineList);
            finish();
        }
    }

    /**
     * 发布成功删除一条草稿
     * @param advMine
     */
    public void deleteReleaseAdvMine(AdvMine advMine) {
        System.gc();
        sdMineList.clear();
        AsyncFileAccessor
                .read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                    @Override
                    public void onList(boolean isSuccess, List<AdvMine> data, int errorCode, String errorReason) {
                        if (isSuccess && data != null) {
                            sdMineList.addAll(data);
                        }
                    }

                    @Override
                    public void onError(ErrorCode code) {
                    }
                });
        // Same removal as deleteAdvMine, without closing the activity, since analyzeResultEntity
        // finishes it afterwards.
        if (sdMineList != null && sdMineList.size() > 0) {
            for (int i = 0; i < sdMineList.size(); i++) {
                if (sdMineList.get(i).getId().equals(advMine.getId())) {
                    sdMineList.remove(sdMineList.get(i));
                    break;
                }
            }
            AsyncFileAccessor.write(advMineCache, sdMineList);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
        // Clearing flag here ends any wait still running in photoAlbum when the activity comes
        // back to the foreground.
        flag = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }
    /**
     * Receives GalleryFinal results for both request codes used in photoAlbum and releases its
     * wait by setting path or clearing flag.
     */
    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if(reqeustCode == 1321){
                if(resultList != null && resultList.size()>0){
                    // Single selection keeps only the first photo's path; an empty result returns
                    // false to the page.
                    path = resultList.get(0).getPhotoPath();
                    flag = true;
                }else{
                    flag = false;
                }
            }else if(reqeustCode == 1322){
                if(resultList != null && resultList.size()>0){
                    for (int i = 0; i < resultList.size(); i++) {
                        // Paths are appended to list, which photoAlbum cleared before opening the
                        // gallery.
                        list.add(resultList.get(i).getPhotoPath());
                    }
                    // Encodings are produced before path is set, so getImageBase64StrLs finds them
                    // ready once the wait in photoAlbum ends.
                    base64Paths(list);
                    // The first photo's path serves only as the signal that the selection
                    // finished.
                    path = resultList.get(0).getPhotoPath();
                    flag = true;
                }else{
                    flag = false;
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
}
