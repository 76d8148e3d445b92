/*
 * Maps a numeric status to one abstract callback, called from the constructor: 1, 0, -1, -2, -3
 * and -5 each reach their own handler, and any other value, such as -4, reaches none. Because the
 * dispatch runs in the constructor, a subclass's field initialisers have not yet run when its
 * callback is invoked.
 */
package com.zalroro.news.global;

public abstract class SwitchNetworkType {

    public SwitchNetworkType(int status) {

        switch (status) {
            case 0:
                onNoData();
                break;
            case 1:
                onSucess();
                break;
            case -1:
                onErrorParame();
                break;
            case -2:
                onFailedRequest();
                break;
            case -3:
                onPermissionDenied();
                break;
            case -5:
                onMissingToken();
                break;

        }
    }

    //errorcode=-5 token or key值过期
    public abstract void onMissingToken();

    //errorcode=0
    public abstract void onNoData();

    //errorcode=-2
    public abstract void onFailedRequest();

    //errorcode=-3
    public abstract void onPermissionDenied();

    //errorcode=-1
    public abstract void onErrorParame();

    //errorcode=1
    public abstract void onSucess();
}
