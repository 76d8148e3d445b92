package com.zalroro.news.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.zalroro.news.bean.User;
import com.zalroro.news.global.App;

/**
 * Login state kept in the application's SharedPreferences (App.mSharedPreferences): the "IsLogin"
 * flag and other boolean flags, the stored user (as Gson JSON) and the access token.
 */
public class SharedPrefUtil {

    private static final String KEY_USER = "user";
    private static final String KEY_ACCESS_TOKEN = "accessToken";

    private static SharedPreferences getPreferences() {
        return App.getInstance().mSharedPreferences;
    }

    /** The stored user, or null when none has been stored. */
    public static User getUser() {
        String json = getPreferences().getString(KEY_USER, null);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, User.class);
    }

    public static void setUser(User user) {
        getPreferences().edit().putString(KEY_USER, new Gson().toJson(user)).commit();
    }

    public static void putBooleanValue(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    /** The flag under key, false when it was never set. */
    public static boolean getBooleanValue(String key) {
        return getPreferences().getBoolean(key, false);
    }

    /** The access token the REST calls send, "" when none is stored. */
    public static String getAccessToken() {
        return getPreferences().getString(KEY_ACCESS_TOKEN, "");
    }
}
