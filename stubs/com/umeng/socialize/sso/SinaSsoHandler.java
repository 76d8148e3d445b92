/* Stand-in for Umeng social's SinaSsoHandler (sign-in service, not rebuilt): the Sina Weibo handler. */
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {

    public SinaSsoHandler() {
        super(5703);
    }
}
