package com.zalroro.news.network;

import com.google.gson.Gson;

/**
 * The Gson that RequestFactory turns request parameters into the "in0" JSON with.
 */
public class GsonHelper {

    public static Gson create() {
        return new Gson();
    }
}
