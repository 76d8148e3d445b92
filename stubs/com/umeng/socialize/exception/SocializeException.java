/* Stand-in for Umeng social's SocializeException (sign-in/share service, not rebuilt): the stand-in never raises it. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
