package com.zalroro.news.utils;

import android.util.Base64;

public class Base64Util {

    /**
     * BASE64编码
     *
     * @param key 需要编码的字节数组
     * @return 字符串
     */
    public static String encode(byte[] key) {
        // DEFAULT wraps output at 76 characters and ends it with a newline.
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    /**
     * BASE64解码
     *
     * @param key 需要解码的字符串
     * @return 字节数组
     */
    public static byte[] decode(String key) {
        // DEFAULT decoding skips line breaks, so encode output round-trips.
        return Base64.decode(key, Base64.DEFAULT);
    }
}
