/*
 * Stand-in for Umeng social's UMSsoHandler (sign-in service, not rebuilt): a platform handler
 * with its request code. Sign-in in this stand-in completes without another app, so there is
 * never an authorization result to pass on.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

    private final int mRequestCode;

    protected UMSsoHandler(int requestCode) {
        mRequestCode = requestCode;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    /** Adds this handler to the shared configuration. */
    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    /** Nothing to do: no other app was started for the authorization. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
