package com.zalroro.news.utils;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.zalroro.news.api.Api;
import com.zalroro.news.global.App;

import java.util.Locale;

/**
 * Shares a post to WeChat (friends or Moments), QQ or Sina Weibo through the Umeng share
 * service, and when the platform reports it posted (status 200) reports the share to the server
 * (Api.statisticsForShare) with the post type and id and the platform as share_road.
 * <p>
 * The share service of this build has no way to take the content, so the title, picture, text
 * and link are not handed on.
 */
public class UmengShareUtil {

    private static final int STATUS_OK = 200;

    /** Post type of the 3-argument calls, which share the app itself. */
    private static final String TYPE_APP = "app";

    private final Activity activity;
    private final UMSocialService mController;

    public UmengShareUtil(Activity activity) {
        this.activity = activity;
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    }

    /**
     * @param title     the share's title
     * @param imageUrl  the post's picture
     * @param content   the text
     * @param targetUrl the link
     * @param type      post type reported to the server: info, start, topic, editor or app
     * @param id        id of the shared post
     */
    public void shareToWeChat(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(SHARE_MEDIA.WEIXIN, type, id);
    }

    public void shareToMoments(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(SHARE_MEDIA.WEIXIN_CIRCLE, type, id);
    }

    public void shareToQQ(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(SHARE_MEDIA.QQ, type, id);
    }

    public void shareToSina(String title, String imageUrl, String content, String targetUrl, String type, String id) {
        share(SHARE_MEDIA.SINA, type, id);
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

    private void share(SHARE_MEDIA platform, final String type, final String id) {
        mController.postShare(activity, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                if (eCode == STATUS_OK) {
                    new Api().statisticsForShare(App.user == null ? "" : App.user.getId(), type, id,
                            platform.name().toLowerCase(Locale.US));
                } else {
                    ToastUtil.showShort(activity, "分享失败");
                }
            }
        });
    }
}
