/*
 * Thin wrapper over AbHttpUtil that posts form parameters, tags each request as coming from
 * Android and builds the ".json" URL from an interface path.
 */
package com.zalroro.news.network;

import android.content.Context;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;

/**
 * 功能描述：网络请求<br/>
 */
public class HttpUtil {
    private AbHttpUtil abHttpUtil;

    public HttpUtil(Context context) {
        abHttpUtil = AbHttpUtil.getInstance(context);
    }

    /**
     * 开放方法
     */
    public void post(String interfaceName, AbRequestParams parameters, HttpResponseListener responseListener) {
        // This mutates the caller's params object; for example, "user/login" is posted to
        // "user/login.json".
        parameters.put("from", "android");
        String url = interfaceName + ".json";
        abHttpUtil.post(url, parameters, responseListener);
    }
}
