/*
 * Holds app-wide static settings shared across the code. The screen fields are filled in by App at
 * start-up, the log switches follow DEBUGABLE, and the SOAP action strings are built from SERVER.
 * ResponseStatus names the outcomes that result handling checks, and Broadcast_Action lists local
 * broadcast actions, including the offline action that App relays as ACTION_EXIT.
 */
package com.zalroro.news.global;

import com.zalroro.news.R;
import com.zalroro.news.bean.User;

public class Constants {
	/**
	 * Not final, but LogConfig copies it once when that class is first initialised, so changing it
	 * later leaves the log switches as they were.
	 */
	public static boolean DEBUGABLE=true;
    /**
     * 当前登陆的用户信息
     */
    public static User user=null;
    /**
     * screenRatio, screenWidth, screenHeight and screenDensity stay 0 until App.setGlobalVariables
     * runs in onCreate.
     */
    public static float screenRatio;
    public final static String SERVER_URL = "";
    public static int screenWidth;
    public static int screenHeight;

    public static float screenDensity;
    public final static int LOADING_PROGRESSBAR_ID = R.mipmap.icon_loading;
    public final static long SEND_CODE_CYCLE = 60000;
    /**
     * 服务器操作
     */
    public static class RequestConfig {
        /**
         * 20 * 1000 ms, which is 20 seconds.
         */
        public static final int TIMEOUT = 20 * 1000;
        /**
         * 2 * 60 * 1000 is 120000, which is two minutes.
         */
        public static final long MESSAGE_GET_RATE = 2 * 60 * 1000;  //单位毫秒
        public static final String SERVER = "http://203.0.113.10/cbtt/service/";
        public static final String NAMESPACE = "http://webservice.example";
        /**
         * Each SOAP action is SERVER followed by a service name, so changing SERVER moves all
         * four.
         */
        public static final String SOAPACTION = SERVER + "IAppNewsWebService";
        public static final String SOAPACTIONCUST = SERVER + "IAppCustWebService";
        public static final String SOAPACTIONFEED = SERVER + "IAppBackFeedWebService";

        public static final String SOAPACTIONEDITOR = SERVER + "IAppEditorWebService";
        public static final String METHOD = "Api";
        public static final String RESOURCEURL = "";
    }

    /**
     * WeeklyFragment handles SUCCESS and NET_ERROR on their own and treats every other value in
     * one general error branch.
     */
    public enum ResponseStatus {
        SUCCESS,                    //成功
        ERROR,                      //错误
        NET_ERROR,                  //服务器错误代码
        ECONNRESET,                 //连接中断
        SOAPFAULT,                  //非法请求
        XML_PARSER_ERROR,           //XML解析错误
        JSON_PARSER_ERROR,          //JSON解析错误
        ACTION_ERROR,               //请求编号
        TOKEN_ERROR,                //验证
        CONTENT_ERROR,              //内容
        KEY_EXPIRE,                 //过期
        BUS_ERROR,                  //业务逻辑
        SECURE_ERROR,               //短信超频
        ROAD_ERROR,                 //糟糕 什么都没有
        DB_ERROR,              //数据库错误
        CACHE_ERROR,                //缓存错误
        UNKOWN_ERROR                //未知错误
    }

    public static class WcfAction {
        public static final String USER_LOGIN = "0200001";
        /**
         * 获取DES KEY
         */
        public static final String SYS_GET_KEY = "SYS_GET_KEY";


    }

    public static class LogConfig {
        /**
         * All six level switches take this single value, so levels cannot be switched on one at a
         * time here.
         */
        public final static boolean DEVELOPER_MODE = DEBUGABLE;

        public static final boolean LOG_V = DEVELOPER_MODE;
        public static final boolean LOG_D = DEVELOPER_MODE;
        public static final boolean LOG_I = DEVELOPER_MODE;
        public static final boolean LOG_W = DEVELOPER_MODE;
        public static final boolean LOG_E = DEVELOPER_MODE;
        public static final boolean LOG_S = DEVELOPER_MODE;
    }



    /**
     * 广播事件
     */
    public static class Broadcast_Action {
        /**
         * App relays this action as ACTION_EXIT.
         */
        public static final String ACTION_KICKED_OFFLINE_BY_OTHER_CLIENT = "offline";  //用户在其他设备登录
        public static final String ACTION_MODIFY_PERSONALIFNO = "personal_inf";     //修改用户信息
        public static final String ACTION_MISSING_TOKEN = "token";     //身份信息失效
        public static final String ACTION_EXIT = "exit";
        public static final String ACTION_SHOW_CONTENT = "content";

    }



    public static class IntentString{
        public static String ACCOUNT_PRO_INF = "account_pro_inf_type";
        public static String INTENT_URL = "url";
        public static String INTENT_TITLE = "title";
        public static String INTENT_DATA = "data";
    }

    /**
     * H5 html5
     */
    public static class H5Urls{
        public static final String REPORT = "report/?accessToken=";
    }
}
