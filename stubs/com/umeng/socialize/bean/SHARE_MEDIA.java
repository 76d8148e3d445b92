/* Stand-in for Umeng social's SHARE_MEDIA (sign-in/share service, not rebuilt): the platforms the app signs in with or shares to. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
