/*
 * Helpers for login state: building login request parameters, checking whether a user is logged
 * in, logging out, and showing avatars. Login is checked in two ways. checkUserLogin looks at a
 * User object, while hasPermission and checkPermission read the stored "IsLogin" flag. logOut
 * clears both that flag and App.user. The avatar methods load a URL or path through AbImageLoader
 * and otherwise show the default image.
 */
package com.zalroro.news.bll;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.ab.image.AbImageLoader;
import com.zalroro.news.R;
import com.zalroro.news.activity.LoginActivity;
import com.zalroro.news.bean.User;
import com.zalroro.news.global.App;
import com.zalroro.news.utils.SharedPrefUtil;

import java.util.HashMap;

public class UserBll {

	private static final String TAG = UserBll.class.getName();

	private static AlertDialog alertDialog = null;

	/**
	 * 根据传入的账号和密码生成登陆参数<br>
	 * loginType默认置为0
	 * @param account 	登陆账号
	 * @param pwd		登陆密码
	 * @return	登陆参数
	 */
	public static HashMap<String, Object> buildLoginJsonObject(String account, String pwd) {
		HashMap<String, Object> jsonObject = new HashMap<String, Object>();
		jsonObject.put("account", account);
		jsonObject.put("password", pwd);
		// Fixed at 0 for every login built from an account and password.
		jsonObject.put("loginType", 0);
		return jsonObject;
	}

	/**
	 * 判断用户是否已登录并在需要时弹出登录提示对话框
	 * 
	 * @param context android.content.Context
	 * @param user com.zalroro.news.bean.User
	 * @param needPop boolean
	 * @return boolean
	 */
	public static boolean checkUserLogin(Context context, User user, boolean needPop) {
		boolean flag = false;
		// Either flag counts as logged in. A null user counts as not logged in and may trigger the
		// prompt.
		if (user != null && (user.isAutLogin() || user.isLogin())) {
			flag = true;
		} else {
			if (needPop) {
				UserBll.showMakeSureDialog(context);
			}
		}
		return flag;
	}

	/**
	 * 确认对话框，目前不做任何处理
	 * 
	 * @param context android.content.Context
	 */
	public static void showMakeSureDialog(Context context) {
	}

	public static boolean checkPermission(Context mContext){
		
		// Reads only the stored flag, not App.user, so the result can differ from checkUserLogin.
		boolean islogin = hasPermission();
		
		if(!islogin){
			Intent intent = new Intent(mContext, LoginActivity.class);
			// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity,
			// such as the application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);  
	        mContext.startActivity(intent);
		}
		
		return islogin;
	}
	
	public static boolean hasPermission(){
		// The key must match the one logOut writes, or logging out would not change the result
		// here.
		return SharedPrefUtil.getBooleanValue("IsLogin");
	}
	
	public static void logOut() {
		// The stored user stays (the next login compares its id); App.user is dropped so no screen acts for it.
		SharedPrefUtil.putBooleanValue("IsLogin", false);
		App.user = null;
	}
	
	public static void setAvatar(ImageView imageView){		
		// The server path wins over the client path, and the default image is used only when both
		// are null. If App.user is null, the ImageView is left as it is.
		if(App.user != null){
			if(App.user.getImgPathInServer() != null){
				AbImageLoader.getInstance(App.getInstance()).display(imageView, App.user.getImgPathInServer());
			}else if(App.user.getImgPathInClient()!= null){
				AbImageLoader.getInstance(App.getInstance()).display(imageView, App.user.getImgPathInClient());
			}else{
				imageView.setImageResource(R.mipmap.default_avatar);
			}
		}
		
	} 
	
	
	public static void setOtherAvatar(ImageView imageView , String url){		
		// Only null falls back to the default image. An empty string is still handed to the
		// loader.
		if(url != null){
			AbImageLoader.getInstance(App.getInstance()).display(imageView, url);
		}else{
			imageView.setImageResource(R.mipmap.default_avatar);
		}
		
	} 

}
