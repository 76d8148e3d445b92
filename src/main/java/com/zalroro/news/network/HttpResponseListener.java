/*
 * Adapts the AbHttpUtil string callback to the server's JSON reply format. Each successful HTTP
 * body is parsed for a "msg" string and an integer "status", and the status is handed to a
 * SwitchNetworkType whose overridden callbacks route the outcome. Subclasses supply the data and
 * empty-result handlers. Error outcomes go to an optional OnErrorListener, or to a toast when none
 * is set, and an expired token is announced with a local broadcast.
 */
package com.zalroro.news.network;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbToastUtil;
import com.zalroro.news.global.SwitchNetworkType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponseListener extends AbStringHttpResponseListener {

    private Context mContext;

    public HttpResponseListener(Context context) {
        mContext = context;
    }

    @Override
    public void onSuccess(int statusCode, final String content) {
        try {
            // Both keys are required: a body that is not JSON, or that lacks "msg" or an integer
            // "status", throws JSONException and lands in the catch below.
            JSONObject jsonObject = new JSONObject(content);
            final String msg = jsonObject.getString("msg");
            int status = jsonObject.getInt("status");
            new SwitchNetworkType(status) {
                @Override
                public void onSucess() {
                    // The numeric status is passed on as its decimal text, and the whole parsed
                    // object is forwarded so that subclasses can read their own fields.
                    onTheSucess(statusCode, String.valueOf(status), msg, jsonObject);
                }

                @Override
                public void onNoData() {
                    onTheNoData();
                }

                @Override
                public void onErrorParame() {
                    // All three error branches share this pattern: a listener set through
                    // setOnErrorListener before the reply arrives replaces the default toast.
                    if (onErrorListener != null) {
                        onErrorListener.onErrorListener(msg);
                    } else {
                        AbToastUtil.showToast(mContext, msg);
                    }
                }

                @Override
                public void onFailedRequest() {
                    if (onErrorListener != null) {
                        onErrorListener.onErrorListener(msg);
                    } else {
                        AbToastUtil.showToast(mContext, msg);
                    }
                }

                @Override
                public void onPermissionDenied() {
                    if (onErrorListener != null) {
                        onErrorListener.onErrorListener(msg);
                    } else {
                        AbToastUtil.showToast(mContext, msg);
                    }
                }

                @Override
                public void onMissingToken() {
                    // token失效
                    String action = "token";
                    // Only receivers registered locally for the action "token" learn of this, and
                    // no subclass callback runs in this branch.
                    Intent brocast = new Intent(action);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(brocast);
                }
            };
        } catch (JSONException e) {
            // Parse failures are reported through the success callback with code "0", a fixed
            // message and a null JSON object, so implementations must null-check json.
            onTheSucess(statusCode, "0", "接口数据出错JSONException", null);
            e.printStackTrace();
        }
    }

    public abstract void onTheSucess(int statusCode, String code, String msg, JSONObject json);

    public abstract void onTheNoData();

    public interface OnErrorListener {
        void onErrorListener(String message);
    }

    OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

}
