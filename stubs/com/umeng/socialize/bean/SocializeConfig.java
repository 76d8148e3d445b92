/*
 * Stand-in for Umeng social's SocializeConfig (sign-in/share service, not rebuilt): one shared
 * list of the SSO handlers added, looked up by their request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private static final SocializeConfig sConfig = new SocializeConfig();

    private final List<UMSsoHandler> mHandlers = new ArrayList<UMSsoHandler>();

    /** The configuration every service and handler shares. */
    public static SocializeConfig getSocializeConfig() {
        return sConfig;
    }

    /** Adds the handler, replacing one of the same class. */
    public synchronized void setSsoHandler(UMSsoHandler handler) {
        for (int i = 0; i < mHandlers.size(); i++) {
            if (mHandlers.get(i).getClass() == handler.getClass()) {
                mHandlers.set(i, handler);
                return;
            }
        }
        mHandlers.add(handler);
    }

    /** The handler for this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : mHandlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
