/*
 * Stand-in for Umeng social's UMSocialService (sign-in and share service, not rebuilt). It
 * answers like a provider that has one local account per platform, kept in the app's
 * preferences: authorizing completes with a Bundle holding the account's uid (and openid),
 * getPlatformInfo gives the profile keys of that platform, and a share is reported as posted
 * (status 200). Every callback comes on the main thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMSocialService {

    private static final int STATUS_OK = 200;
    private static final int STATUS_NOT_AUTHORIZED = 401;
    private static final String PREFS = "umeng_social_stand_in";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    /** Signs the platform's local account in. */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform,
                              final SocializeListeners.UMAuthListener listener) {
        String uid = uid(context, platform);
        prefs(context).edit().putBoolean("authorized_" + account(platform), true).apply();
        final Bundle value = new Bundle();
        value.putString("uid", uid);
        if (account(platform) != SHARE_MEDIA.SINA) {
            value.putString("openid", uid);
        }
        value.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(value, platform);
            }
        });
    }

    /** Profile of the platform's signed-in local account, under the keys that platform uses. */
    public void getPlatformInfo(Context context, SHARE_MEDIA platform,
                                final SocializeListeners.UMDataListener listener) {
        final Map<String, Object> info;
        if (prefs(context).getBoolean("authorized_" + account(platform), false)) {
            String uid = uid(context, platform);
            String tail = uid.substring(uid.length() - 4);
            info = new HashMap<String, Object>();
            switch (account(platform)) {
                case WEIXIN:
                    info.put("openid", uid);
                    info.put("nickname", "微信用户" + tail);
                    info.put("headimgurl", "");
                    break;
                case QQ:
                    info.put("openid", uid);
                    info.put("screen_name", "QQ用户" + tail);
                    info.put("profile_image_url", "");
                    break;
                default:
                    info.put("uid", uid);
                    info.put("screen_name", "微博用户" + tail);
                    info.put("profile_image_url", "");
                    break;
            }
        } else {
            info = null;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(info == null ? STATUS_NOT_AUTHORIZED : STATUS_OK, info);
            }
        });
    }

    /** Signs the platform's local account out; the account itself stays. */
    public void deleteOauth(Context context, SHARE_MEDIA platform,
                            final SocializeListeners.SocializeClientListener listener) {
        prefs(context).edit().remove("authorized_" + account(platform)).apply();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(STATUS_OK, new SocializeEntity());
            }
        });
    }

    /** Reports the post as shared to the platform. */
    public void postShare(Context context, final SHARE_MEDIA platform,
                          final SocializeListeners.SnsPostListener listener) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(platform, STATUS_OK, new SocializeEntity());
            }
        });
    }

    /** WeChat Moments uses the WeChat account. */
    private static SHARE_MEDIA account(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN : platform;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The platform's local account id, made once and kept. */
    private static String uid(Context context, SHARE_MEDIA platform) {
        String key = "uid_" + account(platform);
        String uid = prefs(context).getString(key, null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs(context).edit().putString(key, uid).apply();
        }
        return uid;
    }
}
