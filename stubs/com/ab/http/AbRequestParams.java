/* Stand-in for AndBase's AbRequestParams (the library is served by no registry): the name/value pairs
 * of a form POST, in the order they were put; a name put again keeps its place and takes the new value. */
package com.ab.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AbRequestParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public AbRequestParams() {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    /** The pairs as an application/x-www-form-urlencoded body in UTF-8 (a null value is sent empty). */
    String toFormBody() {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                if (entry.getValue() != null) {
                    body.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return body.toString();
    }
}
