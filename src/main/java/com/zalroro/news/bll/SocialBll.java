package com.zalroro.news.bll;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.ab.util.AbToastUtil;
import com.zalroro.news.bean.User;
import com.zalroro.news.global.App;
import com.zalroro.news.interfaces.OptionInterface;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SocialBll {
	/**
	 * Created once in the static block and used by every method, so handler settings made by the
	 * bind methods build up on this single instance.
	 */
	static UMSocialService mController;
	/**
	 * Shared across calls: each completed authorization replaces it, and the profile callback
	 * writes into whichever object it holds at that moment.
	 */
	static User mUser ;
	
	static{
		mController = UMServiceFactory.getUMSocialService("com.umeng.login");
	}
	
	public static void bindWx(Activity mContext , final OptionInterface optionInterface) {
		String appID = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, appID, appSecret);
		// The handler is added before doOauthVerify so that the WEIXIN authorization started on
		// the next line can use it.
		wxHandler.addToSocialSDK();
		doOauthVerify(mContext, SHARE_MEDIA.WEIXIN,optionInterface);
	}
	
	public static void bindQQ(Activity mContext , final OptionInterface optionInterface) {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mContext, appId,appKey);
		qqSsoHandler.addToSocialSDK();
		doOauthVerify(mContext, SHARE_MEDIA.QQ,optionInterface);
	}

	public static void bindSina(Activity mContext , final OptionInterface optionInterface) {
		// SINA is set up through the controller's config, not through addToSocialSDK as the other
		// two platforms are.
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		doOauthVerify(mContext, SHARE_MEDIA.SINA,optionInterface);
	}
	/**
	 * The nested profile request uses the captured shareMedia, not the platform value passed to
	 * the callbacks, so it asks the platform this call was started for.
	 */
	public static void doOauthVerify(final Activity mContext, final SHARE_MEDIA  shareMedia  , final OptionInterface optionInterface) {
		mController.doOauthVerify(mContext, shareMedia,new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {
				AbToastUtil.showToast(App.getInstance(), "授权开始");
			}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				AbToastUtil.showToast(App.getInstance(), "授权错误");
			}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				//获取相应授权平台的token，授权id等信息
				mUser = new User();
				
				// Only QQ takes its id from the authorization bundle. Its profile map below is
				// read for name and avatar only, so this openid is the only third id a QQ user
				// gets.
				switch (platform) {
				case QQ:
					Set<String> bun = value.keySet();
					Iterator<String> it = bun.iterator();
					while (it.hasNext()) {
						String key = it.next();
						
						if("openid".equals(key)){
							mUser.setThirdId(value.get(key).toString());
						}
					}
					break;
				default:
					break;
				}
				
				//获取相关授权信息
				mController.getPlatformInfo(mContext, shareMedia, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
						AbToastUtil.showToast(App.getInstance(), "获取平台数据开始...");
					}
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						if(status == 200 && info != null){
							Set<String> keys = info.keySet();
							
							// For example, a SINA map holding "screen_name" and "uid" fills the
							// nick name and third id, while WEIXIN reads "nickname" and "openid"
							// for the same fields.
							switch (shareMedia) {
							case WEIXIN:
								for (String key : keys) {
									if("nickname".equals(key)){
										mUser.setNick_name(info.get(key).toString());
									}
									if("headimgurl".equals(key)){
										mUser.setHead_img_url(info.get(key).toString());
									}
									if("openid".equals(key)){
										mUser.setThirdId(info.get(key).toString());
									}
								}
								break;
							case SINA:
								for (String key : keys) {
									if("screen_name".equals(key)){
										mUser.setNick_name(info.get(key).toString());
									}
									if("profile_image_url".equals(key)){
										mUser.setHead_img_url(info.get(key).toString());
									}
									if("uid".equals(key)){
										mUser.setThirdId(info.get(key).toString());
									}

								}
								break;
							case QQ:
								for (String key : keys) {
									if("screen_name".equals(key)){
										mUser.setNick_name(info.get(key).toString());
									}
									if("profile_image_url".equals(key)){
										mUser.setHead_img_url(info.get(key).toString());
									}

								}
								break;
							default:
								break;
							}
							
							// Receives the shared mUser object itself, together with the platform
							// the request was made for.
							optionInterface.toDo(mUser,shareMedia);

						} else{
							Log.d("TestData","发生错误："+status);
							AbToastUtil.showToast(App.getInstance(), "获取平台数据失败");
						}
					}
				});
			}

			
			@Override
			public void onCancel(SHARE_MEDIA platform) {
				AbToastUtil.showToast(App.getInstance(), "授权取消");
			}
		});
	}
	
	/**
	 * 取消授权
	 */
	public static void deleteBind(final Activity mContext,SHARE_MEDIA shareMedia) {
		// The result toast uses the passed Activity, not the application context that the
		// authorization toasts use.
		mController.deleteOauth(mContext, shareMedia,new SocializeListeners.SocializeClientListener() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(int status, SocializeEntity entity) {
				if (status == 200) {
					Toast.makeText(mContext, "删除成功.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, "删除失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
