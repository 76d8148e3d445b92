/*
 * Inherits all of its behaviour from the social library's WXCallbackActivity and adds no members.
 */
package com.quasalio.cbtt.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
