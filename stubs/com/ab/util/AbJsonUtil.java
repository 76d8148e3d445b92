/* Stand-in for AndBase's AbJsonUtil (the library is served by no registry): JSON to and from objects
 * and lists, handed on to Gson. Text that does not parse into the asked type gives null. */
package com.ab.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class AbJsonUtil {

    private static final Gson GSON = new Gson();

    /** Object (or list, map...) to JSON text. */
    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /** JSON text to an object of the class; null when the text is null or does not parse. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** JSON text to the generic type of the token (e.g. ArrayList&lt;X&gt;); null when it does not parse. */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            return GSON.fromJson(json, typeToken.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
