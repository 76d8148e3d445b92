/* Stand-in for Umeng social's UMQQSsoHandler (sign-in service, not rebuilt): the QQ handler; the app id and key are not used. */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
        super(5702);
    }
}
