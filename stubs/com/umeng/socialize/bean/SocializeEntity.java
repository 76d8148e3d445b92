/* Stand-in for Umeng social's SocializeEntity (sign-in/share service, not rebuilt): handed to listeners, carries nothing. */
package com.umeng.socialize.bean;

public class SocializeEntity {
}
