/* Stand-in for Umeng social's WXCallbackActivity (WeChat callback, not rebuilt): a plain Activity. */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
