/*
 * Hosts a bundled HTML editor in a WebView and connects it to native code for drafting and
 * publishing a post under a topic. The page calls methods on a JavaScript object named upload.
 * Through it, the page picks photos with the gallery library and fetches them as strings, saves or
 * deletes drafts kept as a JSON list in a private file, shows validation toasts, and publishes.
 * Photo picking shares the volatile path and flag fields between the bridge method that waits on
 * them and the gallery callback that fills them. Publishing sets the load type to FIRSTLOAD and
 * sends a request, and analyzeResultEntity reports the outcome; on success it removes the
 * published draft and finishes the activity with RESULT_OK.
 */
package com.zalroro.news.newsroom.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.ConsoleMessage;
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
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.fragment.BaseFragment;
import com.zalroro.news.global.App;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.newsroom.activity.PublishFragmentActivity;
import com.zalroro.news.newsroom.activity.bean.AdvMine;
import com.zalroro.news.newsroom.activity.bean.Special;
import com.zalroro.news.newsroom.activity.interfaces.IBtnCallListener;
import com.zalroro.news.utils.LogUtil;
import com.zalroro.news.utils.StringUtil;
import com.zalroro.news.utils.ToastUtil;
import com.zalroro.news.utils.localStorage.AsyncFileAccessor;
import com.zalroro.news.utils.localStorage.ErrorCode;
import com.zalroro.news.utils.localStorage.FileUtils;
import com.zalroro.news.utils.localStorage.OnListListener;
import com.zalroro.news.utils.viewpager.ImageZipUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ExpertEditFragment extends BaseFragment implements IBtnCallListener {
    private LinearLayout base_progress;
    private WebView webView;
    private Special mSpecial;
    /**
     * Path of the first picked photo. The gallery callback writes it and photoAlbum polls it, so
     * it is volatile; the empty string means no photo has arrived yet.
     */
    private volatile String path = "";
    /**
     * Last single-photo string returned by makePhoto. photoAlbum resets it to empty before each
     * pick.
     */
    private String base64Str = "";
    /**
     * readMineList, saveMineList, deleteMineList and sdMineList each hold a copy of the cached
     * draft list for one operation. Each is cleared before its read so entries from an earlier
     * call do not carry over.
     */
    private List<AdvMine> readMineList;
    private List<AdvMine> saveMineList;
    private List<AdvMine> sdMineList;
    private List<AdvMine> deleteMineList;
    /**
     * Full path of the private advMines.json file that stores every saved draft as one list.
     */
    private String advMineCache;
    /**
     * Paths from a multi-photo pick; base64Paths converts them into base64Strs.
     */
    private List<String> list = new ArrayList<>();
    private List<String> base64Strs = new ArrayList<>();
    /**
     * Draft being published, kept so that after a successful response deleteReleaseAdvMine can
     * remove it by id.
     */
    private AdvMine mAdvMine;
    /**
     * Pick-in-progress flag shared with the gallery callback and onResume. photoAlbum sets it
     * true, the callback sets it true or false, and onResume sets it false.
     */
    private volatile boolean flag = false;
    /**
     * Topic id sent with a publish request and exposed to the page; it stays empty when the
     * activity supplies no Special.
     */
    private String mTopicId = "";
    private Dialog svaeProgressDialog;
    /**
     * Handler used to move bridge calls such as back and setAdvMien off the WebView's JavaScript
     * thread before they touch the listener, dialogs or toasts.
     */
    private Handler mHandler = new Handler();
    /**
     * Host activity, cast in onAttach; back() calls its commonPage.
     */
    IBtnCallListener mIBtnCallListener;

    @Override
    protected void createView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.activity_expert_mine, null);
    }

    @Override
    public void initData() {
        // Assumes the host activity is a PublishFragmentActivity; any other host throws a
        // ClassCastException here.
        mSpecial = ((PublishFragmentActivity) getActivity()).getSpecial();
        advMineCache = FileUtils.getPrivatePath(mContext, "advMines.json");
        readMineList = new ArrayList<>();
        saveMineList = new ArrayList<>();
        deleteMineList = new ArrayList<>();
        sdMineList = new ArrayList<>();
    }

    /**
     * Reads mSpecial, so it relies on initData having already run.
     */
    @Override
    public void initView() {
        if (mSpecial != null)
            mTopicId = mSpecial.getTopic_id();
        base_progress = (LinearLayout) mContentView.findViewById(R.id.base_progress);
        webView = (WebView) mContentView.findViewById(R.id.webview);
        // JavaScript must be on for the editor page and for the upload bridge added below.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources whenever they exist, even expired ones,
        // and goes to the network only on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // A page console message containing "callOSBackKey is not" is handled as a back
                // press. The WebView goes back in its history if it can; otherwise the activity is
                // closed.
                if (consoleMessage.message().indexOf("callOSBackKey is not") >= 0) {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        getActivity().finish();
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.indexOf("tel:") < 0) {
                    if (isLocalAssetUrl(url)) {
                        view.loadUrl(url);
                    } else {
                        try {
                            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            // No activity to handle the intent, or a URL that cannot be parsed,
                            // ends here; it is logged and nothing is opened.
                            LogUtil.i(e.toString());
                        }
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
            }
        });

        // The page sees this object as window.upload, and only methods marked @JavascriptInterface
        // can be called from it.
        webView.addJavascriptInterface(new Object() {
            //选取图片，单张或多张
            @android.webkit.JavascriptInterface
            public boolean photoAlbum(String type) {
                // Clears both the single and the multi results from any earlier pick before
                // opening the gallery again.
                path = "";
                base64Str = "";
                list.clear();
                base64Strs.clear();
                flag = true;
                // Type "1" opens single selection with a forced, non-square 960x320 crop under
                // request code 1321. Any other type opens multi selection of up to 6 photos under
                // code 1322.
                if ("1".equals(type)) {
                    FunctionConfig config = new FunctionConfig.Builder()
                            .setEnableCrop(true)
                            .setEnableEdit(true)
                            .setForceCrop(true)
                            .setCropSquare(false)
                            .setCropHeight(320)
                            .setCropWidth(960)
                            .build();
                    GalleryFinal.openGallerySingle(1321, config, mOnHanlderResultCallback);
                } else {
                    GalleryFinal.openGalleryMuti(1322, 6, mOnHanlderResultCallback);
                }
                // Holds the call until the gallery callback sets path or clears flag, or until
                // onResume clears flag. The return value then tells the page whether photos were
                // picked.
                while (flag && "".equals(path)) {
                }
                return flag;
            }

            //获取图片转换的字符串，单张
            @android.webkit.JavascriptInterface
            public String getImageBase64Str() {
                return makePhoto();
            }

            //获取图片转换的字符串，多张
            @android.webkit.JavascriptInterface
            public String getImageBase64StrLs() {
                // The list is filled by base64Paths during a multi pick and returned to the page
                // as a JSON array.
                Log.i("--------", "size:" + base64Strs.size());
                return AbJsonUtil.toJson(base64Strs);
            }

            //关闭
            @android.webkit.JavascriptInterface
            public void close() {
                getActivity().finish();
            }

            //点击返回
            @android.webkit.JavascriptInterface
            public void back() {
                // Posted through mHandler so the host listener runs off the JavaScript thread.
                mHandler.post(new Runnable() {
                    public void run() {
                        mIBtnCallListener.commonPage();
                    }
                });
            }

            @android.webkit.JavascriptInterface
            public String getName() {
                return App.user.getNickName();
            }

            //保存草稿，将json字符串转换为广告对象，并保存到本地数据中
            @android.webkit.JavascriptInterface
            public void setAdvMien(final String beanJson, final String type) {
                // Parsing, the optional dialog and the save all run on the handler's thread. Type
                // "2" shows a blocking progress dialog; other types save silently.
                mHandler.post(new Runnable() {
                    public void run() {
                        AdvMine advMine = AbJsonUtil.fromJson(beanJson, AdvMine.class);
                        if ("2".equals(type)) {
                            svaeProgressDialog = ProgressDialog.show(mContext,
                                    null, "保存中...", true);
                            svaeProgressDialog.show();
                        }
                        // A draft with an empty id is not saved, but the delayed dismissal below
                        // is still scheduled.
                        if (!"".equals(advMine.getId())) {
                            saveAdvMine(advMine);
                        }
                        // Two seconds later the dialog is dismissed and a success toast shown, but
                        // only if this call opened a dialog that is still showing; the toast does
                        // not wait for the file write.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!(svaeProgressDialog == null) && svaeProgressDialog.isShowing()) {
                                    try {
                                        svaeProgressDialog.dismiss();
                                        svaeProgressDialog = null;
                                        ToastUtil.showShort(mContext, "保存成功");
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }, 2000);
                    }
                });
            }

            //删除草稿，将json字符串转换为广告对象，并从本地数据中删除
            @android.webkit.JavascriptInterface
            public void deleteAdvMien(String beanJson) {
                // Unlike setAdvMien, this parses and deletes directly on the bridge thread without
                // posting to mHandler. Drafts with an empty id are ignored.
                AdvMine advMine = AbJsonUtil.fromJson(beanJson, AdvMine.class);
                if (!"".equals(advMine.getId())) {
                    deleteAdvMine(advMine);
                }
            }

            @android.webkit.JavascriptInterface
            public String getAdvMine() {
                // getJsonStr returns null for an empty id, so this always hands the page null.
                return getJsonStr("");
            }

            //发布
            @android.webkit.JavascriptInterface
            public void publish(final String beanJson) {
                // The parsed draft is stored in mAdvMine so that analyzeResultEntity can delete it
                // once publishing succeeds.
                mAdvMine = AbJsonUtil.fromJson(beanJson, AdvMine.class);
                List<String> list = new ArrayList<String>();
                // Without permission nothing is sent and the page gets no feedback from here.
                if (UserBll.checkPermission(mContext)) {//判断权限
                    // FIRSTLOAD selects the publish branches in analyzeResultEntity.
                    loadDataType = LoadDataType.FIRSTLOAD;
                    loadData("http://203.0.113.92/cbtt/service/IAppEditorWebService",
                            "addEditorsForGossip",
                            RequestBll.addEditorsForGossip(App.user.getId(), mTopicId, list, "1",
                                    StringUtil.dislodgeEmoji(mAdvMine.getTitle()),
                                    mAdvMine.getBanner(), "", mAdvMine.getTempContent()), true, "发布中...");
                }
            }

            //提醒，0/5:请输入标题，2:标题字数太多，3:内容字数太多，其他:请添加内容
            @android.webkit.JavascriptInterface
            public void hint(String flag) {
                // Codes "0" and "5" both mean a missing title, "2" a title over 20 characters and
                // "3" content over 500 characters; any other code asks for content.
                if (flag.equals("0")) {
                    ToastUtil.showShort(mContext, "请输入标题");
                } else if (flag.equals("2")) {
                    ToastUtil.showShort(mContext, "请将标题限制在20字以内!");
                }
                else if (flag.equals("5")) {
                    ToastUtil.showShort(mContext, "请输入标题");
                }
                else if (flag.equals("3")) {
                    ToastUtil.showShort(mContext, "请输入少于500字");
                }
                else {
                    ToastUtil.showShort(mContext, "请添加内容");
                }
            }

            //获取当前专题的ID
            @android.webkit.JavascriptInterface
            public String getTopicId() {
                return mTopicId;
            }
        }, "upload");//window对象多增加了一个对象
        // Loads the editor page from the app's bundled assets; all bridge calls come from this
        // page.
        webView.loadUrl("file:///android_asset/index.html");
    }

    @Override
    protected void analyzeResultEntity(ResultEntity resultEntity) {
        super.analyzeResultEntity(resultEntity);
        // Success with FIRSTLOAD toasts, removes the published draft from the cache and finishes
        // with RESULT_OK. A network error shows the failure toast whatever the load type; other
        // statuses show it only for FIRSTLOAD.
        if (Constants.ResponseStatus.SUCCESS.equals(resultEntity.getStatus())) {
            switch (loadDataType) {
                case FIRSTLOAD:
                    AbToastUtil.showToast(mContext, "发布成功!");
                    deleteReleaseAdvMine(mAdvMine);
                    getActivity().setResult(getActivity().RESULT_OK);
                    getActivity().finish();
                    break;
            }
        } else if (Constants.ResponseStatus.NET_ERROR.equals(resultEntity.getStatus())) {
            AbToastUtil.showToast(mContext, "发布失败请稍后重试!");
        } else {
            switch (loadDataType) {
                case FIRSTLOAD:
                    AbToastUtil.showToast(mContext, "发布失败请稍后重试!");
                    break;
            }
        }
    }

    private static boolean isLocalAssetUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return "file".equalsIgnoreCase(uri.getScheme())
                && (uri.getAuthority() == null || uri.getAuthority().isEmpty())
                && path != null
                && path.startsWith("/android_asset/")
                && !path.contains("..");
    }

    //获取选中图片的转换的字符串
    private String makePhoto() {
        try {
            // If conversion throws, the earlier value is kept; after a fresh photoAlbum call that
            // is the empty string.
            base64Str = ImageZipUtil.bitmapToString(path);
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
        return base64Str;
    }

    /**
     * Appends one converted string per path to the shared base64Strs and returns that same list.
     * An exception stops the loop, keeping the strings converted before the failing path.
     */
    private List<String> base64Paths(List<String> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                String baseStr = ImageZipUtil.bitmapToString(list.get(i));
                base64Strs.add(baseStr);
            }
        } catch (Exception e) {
            LogUtil.i(e.toString());
        }
        return base64Strs;
    }

    //获取图集对象转换的json
    public String getJsonStr(String id) {
        // An empty id returns null straight away. Otherwise the cache is read into readMineList
        // and the stored JSON of the first draft with a matching id is returned, or null if none
        // matches.
        if (!"".equals(id)) {
            readMineList.clear();
            System.gc();
            AsyncFileAccessor.read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                        @Override
                        public void onList(boolean isSuccess, List<AdvMine> newItems, int requestCode, String requestMsg) {
                            if (isSuccess && newItems != null) {
                                readMineList.addAll(newItems);
                            }
                        }

                        @Override
                        public void onError(ErrorCode errorCode) {

                        }
                    }
            );
            if (readMineList != null && readMineList.size() > 0) {
                for (int i = 0; i < readMineList.size(); i++) {
                    if (readMineList.get(i).getId().equals(id))
                        return readMineList.get(i).getJsonStr();
                }
            }
            return null;
        }
        return null;
    }

    //保存图集对象
    public void saveAdvMine(final AdvMine advMine) {
        System.gc();
        saveMineList.clear();
        // The merge runs in both callbacks, so the draft is still written when the read fails or
        // returns nothing; in that case the file ends up holding just this draft.
        AsyncFileAccessor.read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                    @Override
                    public void onList(boolean isSuccess, List<AdvMine> newItems, int requestCode, String requestMsg) {
                        if (isSuccess && newItems != null) {
                            saveMineList.addAll(newItems);
                        }
                        mergeSaveMineList(advMine);
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {
                        mergeSaveMineList(advMine);
                    }
                }
        );
    }

    /**
     * Upserts by id. A matching entry has each field overwritten in place, and otherwise the draft
     * is appended; the whole list is then written back. For example, a cache of [A, B] saved with
     * B' becomes [A, B'], and saved with C becomes [A, B, C].
     */
    private void mergeSaveMineList(AdvMine advMine) {
        if (saveMineList != null && saveMineList.size() > 0) {
            // Local flag marks a match; it is separate from the volatile field of the same name.
            boolean flag = false;
            for (int i = 0; i < saveMineList.size(); i++) {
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
        AsyncFileAccessor.write(advMineCache, saveMineList);
    }

    //删除图集对象
    public void deleteAdvMine(AdvMine advMine) {
        System.gc();
        deleteMineList.clear();
        AsyncFileAccessor.read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                    @Override
                    public void onList(boolean isSuccess, List<AdvMine> newItems, int requestCode, String requestMsg) {
                        if (isSuccess && newItems != null) {
                            deleteMineList.addAll(newItems);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {

                    }
                }
        );
        // Removes the first entry whose id matches, writes the rest back and finishes the
        // activity. When deleteMineList is empty at this point, nothing is written and the
        // activity stays open.
        if (deleteMineList != null && deleteMineList.size() > 0) {
            for (int i = 0; i < deleteMineList.size(); i++) {
                if (deleteMineList.get(i).getId().equals(advMine.getId())) {
                    deleteMineList.remove(deleteMineList.get(i));
                    break;
                }

            }
            AsyncFileAccessor.write(advMineCache, deleteMineList);
            getActivity().finish();
        }
    }

    //删除图集对象
    public void deleteReleaseAdvMine(AdvMine advMine) {
        System.gc();
        sdMineList.clear();
        AsyncFileAccessor.read(advMineCache, AdvMine.class, true, new OnListListener<AdvMine>() {

                    @Override
                    public void onList(boolean isSuccess, List<AdvMine> newItems, int requestCode, String requestMsg) {
                        if (isSuccess && newItems != null) {
                            sdMineList.addAll(newItems);
                        }
                    }

                    @Override
                    public void onError(ErrorCode errorCode) {

                    }
                }
        );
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


    GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList) {
            // Single pick (1321) stores the first photo's path. An empty or null result sets flag
            // false, which ends photoAlbum's wait with false.
            if (requestCode == 1321) {
                if (resultList != null && resultList.size() > 0) {
                    path = resultList.get(0).getPhotoPath();
                    flag = true;
                } else {
                    flag = false;
                }
            } else if (requestCode == 1322) {
                // Multi pick (1322) collects every path and converts them into base64Strs. It then
                // sets path to the first photo, which is what releases photoAlbum's wait.
                if (resultList != null && resultList.size() > 0) {
                    for (int i = 0; i < resultList.size(); i++) {
                        list.add(resultList.get(i).getPhotoPath());
                    }
                    base64Paths(list);
                    path = resultList.get(0).getPhotoPath();
                    flag = true;
                } else {
                    flag = false;
                }
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {

        }
    };
    @Override
    public void onAttach(Activity activity) {
        try {
            // The cast is required because back() calls commonPage on the host. A host that does
            // not implement IBtnCallListener fails attachment with a ClassCastException.
            mIBtnCallListener = (IBtnCallListener) activity;
        } catch (Exception e) {
            throw new ClassCastException(activity.toString() + "must implement mbtnListener");
        }
        super.onAttach(activity);
    }

    @Override
    public void commonPage() {

    }

    @Override
    public void expertPage() {

    }

    @Override
    public void closeGuide() {

    }
    @Override
    public void onResume() {
        super.onResume();
        // Starts page analytics under the activity's class name; onPause ends it under the same
        // name.
        MobclickAgent.onPageStart(getActivity().getClass().getName());
        // Clearing flag on return to the fragment ends any photoAlbum wait that the gallery
        // callback has not released, and photoAlbum then returns false.
        flag = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getActivity().getClass().getName());
    }
}
