package com.zalroro.news.network;

import android.content.Context;

import com.ab.http.AbRequestParams;
import com.zalroro.news.utils.SharedPrefUtil;

public class NetworkInterface {
    /**
     * 登录
     *
     * @param context          上下文
     * @param userName         用户名
     * @param password         密码
     * @param responseListener 回调函数
     */
    public static void login(Context context, String userName, String password,HttpResponseListener responseListener) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("user.username",userName);
        abRequestParams.put("user.password",password);
        HttpUtil httpUtil = new HttpUtil(context);
        httpUtil.post("user/login",abRequestParams,responseListener);
    }

    /**
     * 忘记密码
     *
     * @param context          上下文
     * @param password         密码
     * @param code             验证码
     * @param responseListener 回调函数
     */
    public static void forgetPassword(Context context, String password, String code, HttpResponseListener responseListener) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("password", password);
        abRequestParams.put("confirmPassword", password);
        abRequestParams.put("code", code);
        new HttpUtil(context).post("forget-password/password", abRequestParams, responseListener);
    }

    /**
     * 发送验证码
     *
     * @param context          上下文
     * @param userName         用户名
     * @param type             验证码类型
     * @param responseListener 回调函数
     */
    public static void codeSave(Context context, String userName, String type, HttpResponseListener responseListener) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("username", userName);
        abRequestParams.put("type", type);
        new HttpUtil(context).post("code/save", abRequestParams, responseListener);
    }

    /**
     * 修改密码
     *
     * @param context          上下文
     * @param oldPassword      旧密码
     * @param newPassword      新密码
     * @param responseListener 回调函数
     */
    public static void modifyPassword(Context context, String oldPassword, String newPassword, HttpResponseListener responseListener) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("accessToken", SharedPrefUtil.getAccessToken());
        abRequestParams.put("oldPassword", oldPassword);
        abRequestParams.put("user.password", newPassword);
        new HttpUtil(context).post("user/password", abRequestParams, responseListener);
    }

    /**
     * 注册
     *
     * @param context          上下文
     * @param userName         用户名
     * @param password         密码
     * @param code             验证码
     * @param responseListener 回调函数
     */
    public static void register(Context context, String userName, String password, String code, HttpResponseListener responseListener) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("user.username", userName);
        abRequestParams.put("user.password", password);
        abRequestParams.put("code", code);
        new HttpUtil(context).post("user/signup", abRequestParams, responseListener);
    }

    /**
     * 登出
     *
     * @param context          上下文
     * @param responseListener 回调函数
     */
    public static void logout(Context context, HttpResponseListener responseListener) {
        AbRequestParams abRequestParams = new AbRequestParams();
        abRequestParams.put("accessToken", SharedPrefUtil.getAccessToken());
        new HttpUtil(context).post("user/logout", abRequestParams, responseListener);
    }

}
