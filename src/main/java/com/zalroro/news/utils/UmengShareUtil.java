package com.zalroro.news.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.zalroro.news.api.Api;
import com.zalroro.news.global.App;

/**
 * Shares a title, a text and a link to WeChat (friends or Moments), QQ or Sina Weibo, and on
 * success reports the share to the server (Api.statisticsForShare) with the post type and id.
 * The content is handed to the platform's app with Android's ACTION_SEND: the Umeng SDK calls
 * this project has (authorization, profile, unbind) hold no way to post content.
 */
public class UmengShareUtil {

    private static final String PACKAGE_WECHAT = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";
    private static final String PACKAGE_SINA = "com.sina.weibo";

    /** Post type of the 3-argument calls, which share the app itself. */
    private static final String TYPE_APP = "app";

    private final Activity activity;

    public UmengShareUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param title    the share's title
     * @param imageUrl the picture of the shared post; not sent, as a text share carries no remote
     *                 picture
     * @param content  the text, or null for the title alone
     * @param targetUrl the link
     * @param type     post type reported to the server: info, start, topic, editor or app
     * @param id       id of the shared post
     */
    public void shareToWeChat(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(PACKAGE_WECHAT, "weixin", title, content, targetUrl, type, id);
    }

    public void shareToMoments(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(PACKAGE_WECHAT, "weixin_circle", title, content, targetUrl, type, id);
    }

    public void shareToQQ(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(PACKAGE_QQ, "qq", title, content, targetUrl, type, id);
    }

    public void shareToSina(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(PACKAGE_SINA, "sina", title, content, targetUrl, type, id);
    }

    /** Shares the app itself. */
    public void shareToWeChat(String title, String content, String targetUrl) {
        shareToWeChat(title, null, content, targetUrl, TYPE_APP, null);
    }

    public void shareToMoments(String title, String content, String targetUrl) {
        shareToMoments(title, null, content, targetUrl, TYPE_APP, null);
    }

    public void shareToQQ(String title, String content, String targetUrl) {
        shareToQQ(title, null, content, targetUrl, TYPE_APP, null);
    }

    public void shareToSina(String title, String content, String targetUrl) {
        shareToSina(title, null, content, targetUrl, TYPE_APP, null);
    }

    private void share(String platformPackage, String shareRoad, String title, String content,
                       String targetUrl, String type, String id) {
        StringBuilder text = new StringBuilder();
        if (title != null) {
            text.append(title);
        }
        if (content != null) {
            text.append(text.length() > 0 ? "\n" : "").append(content);
        }
        if (targetUrl != null) {
            text.append(text.length() > 0 ? "\n" : "").append(targetUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage(platformPackage);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showShort(activity, "分享失败");
            return;
        }
        new Api().statisticsForShare(App.user == null ? "" : App.user.getId(), type, id, shareRoad);
    }
}
