/* Stand-in for Umeng social's UMWXHandler (WeChat sign-in service, not rebuilt): the WeChat handler; the app id and secret are not used. */
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {

    public UMWXHandler(Context context, String appId, String appSecret) {
        super(5701);
    }
}
