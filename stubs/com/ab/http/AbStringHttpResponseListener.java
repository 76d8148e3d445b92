/* Stand-in for AndBase's AbStringHttpResponseListener (the library is served by no registry): the
 * callback of AbHttpUtil.post, called on the main thread with the status code and body of a
 * successful (2xx) reply. */
package com.ab.http;

public abstract class AbStringHttpResponseListener {

    public AbStringHttpResponseListener() {
    }

    public abstract void onSuccess(int statusCode, String content);
}
