package com.zalroro.news.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ab.util.AbJsonUtil;
import com.zalroro.news.R;
import com.zalroro.news.api.ApiConfig;
import com.zalroro.news.bean.HintInfo;
import com.zalroro.news.bll.RequestBll;
import com.zalroro.news.data.CommonData;
import com.zalroro.news.global.Constants;
import com.zalroro.news.network.LoadDataType;
import com.zalroro.news.network.ResultEntity;
import com.zalroro.news.utils.FileUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;

/**
 * 启动页面
 */
@SuppressWarnings("deprecation")
public class SplashActivity extends BaseActivity {
	private static final int DELAY_TIME = 2000;
	private SharedPreferences mSharedPreferences;
	private String openTime="";
	private HintInfo hintInfo;
	private final Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void initView() {
		// This uses the same preferences file as SlidingMenuActivity. "lastTime" holds the server
		// date from the last check. An empty value means no check has stored a date yet, so an
		// empty string is sent.
		mSharedPreferences = getSharedPreferences("IsBeNewPublish", MODE_PRIVATE);
		openTime = mSharedPreferences.getString("lastTime", "");
		
		if("".equals(openTime)){
			//判断是否有新采编
			this.loadDataType = LoadDataType.FIRSTLOAD;
			loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService",
					"getServerDateAndNewEditorFlag",
					RequestBll.getServerDateAndNewEditorFlag(""), false,
					"获取是否有新采编");
		}else{
			//判断是否有新采编
			this.loadDataType = LoadDataType.FIRSTLOAD;
			loadData("http://203.0.113.10/cbtt/service/IAppEditorWebService",
					"getServerDateAndNewEditorFlag",
					RequestBll.getServerDateAndNewEditorFlag(openTime), false,
					"获取是否有新采编");
		}
		
		// The home screen opens after DELAY_TIME ms, whether or not the request above has
		// answered.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, HomeActivity.class));
				finish();
			}
		}, DELAY_TIME);
		
		//获取imei
		try{
			TelephonyManager tm = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();  //获取imei
			Log.i("--------imei----------", "==:"+ imei);
			//将imei保存进公共数据
			CommonData.getInstance().setImei(imei);
		}catch(Exception e){
			Log.i("------------------","获取imei异常");
		} 
		
		//获取手机型号
		String phoneModel = android.os.Build.MODEL.replaceAll(" ", "");
		CommonData.getInstance().setPhoneModel(phoneModel);
		Log.i("------phoneModel------", "==:"+ phoneModel);
		
		//获取手机版本
		String phoneVersion = android.os.Build.VERSION.RELEASE;
		CommonData.getInstance().setPhoneVersion(phoneVersion);
		Log.i("-----phoneVersion------", "==:"+ phoneVersion);
		
		// 获取app版本
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String versionInfo =  info.versionName; 
            // The version name, not the numeric version code, is stored through setVersionCode.
            CommonData.getInstance().setVersionCode(versionInfo);
            Log.i("----versionInfo------", "==:"+ versionInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
        // The return value is ignored. The call is made for the MAC value it stores in CommonData.
        this.getMacAddress();
        
		//获取局域网ip
        this.getIpAddress();
		
		//获取本机ip及外网ip
        Log.i("----phone_ip----", "==:"+ getPhoneIP());
        // The lookup does network I/O, so it runs on its own thread. Network access on the main
        // thread throws NetworkOnMainThreadException.
        new Thread(this.netIPRun).start();
	}
	
	
	@Override 
	protected void analyzeResultEntity(ResultEntity resultEntity) {
		super.analyzeResultEntity(resultEntity);
		if (resultEntity.getStatus().equals(Constants.ResponseStatus.SUCCESS)) {
			switch (this.loadDataType) { 
			case FIRSTLOAD:
				hintInfo = (HintInfo) AbJsonUtil.fromJson(resultEntity.getData(), HintInfo.class);
				if(hintInfo!=null){
					if("1".equals(hintInfo.getNewEditorFlag())){
						mSharedPreferences.edit().putString("lastTime", hintInfo.getServerDate()).commit();
						mSharedPreferences.edit().putBoolean("isHave",true).commit();

					}else{
						mSharedPreferences.edit().putString("lastTime", hintInfo.getServerDate()).commit();
						mSharedPreferences.edit().putBoolean("isHave",false).commit();
					}
				}else{
					mSharedPreferences.edit().putBoolean("isHave",false).commit();

				}
				break;
			default:
				break;
			}
		}else{
			mSharedPreferences.edit().putBoolean("isHave",false).commit();
		}
	}

	Runnable netIPRun = new Runnable() {
		@Override
		public void run() {
			String strIP = getNetIP(ApiConfig.SERVER + "/getip.aspx");
			Log.i("----net_info----","==:"+ strIP);
		}
	};
	
	/**
	    * 获取mac地址
	    */ 
	public String getMacAddress() {
	        try {
	        	WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE); 
				WifiInfo info = wifi.getConnectionInfo();
				Log.i("----mac------", "==:"+ info.getMacAddress());
	            CommonData.getInstance().setMac(info.getMacAddress());
	        } catch (Exception ex) {
	        }
	        // Always returns null. The MAC is only passed on through CommonData.
	        return null;
	}
	
	/**  
	    * 获取局域网ip
	    */ 
		 public String getIpAddress(){
	       WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE) ; 
	       WifiInfo wi=wifi.getConnectionInfo();
	  	   int ipAdd=wi.getIpAddress();
	  	   String ip=intToIp(ipAdd);
	  	   CommonData.getInstance().setIP(ip);
		   Log.i("----lan_ip------","==:"+ ip); 
	       return ip;
		 }
		 
		private String intToIp(int i) {       
	        return (i & 0xFF)+ "." +       
	        ((i >> 8 ) & 0xFF) + "." +       
	        ((i >> 16 ) & 0xFF) + "." +        
	        ( i >> 24 & 0xFF) ;  
		}
		
   /**
     * 获取外网ip
     */ 
    public String getNetIP(String ipaddr) {   
        InputStream inStream = null;   
        HttpURLConnection httpConnection = null;
        try {   
            URL infoUrl = new URL(ipaddr);   
            URLConnection connection = infoUrl.openConnection();   
            httpConnection = (HttpURLConnection) connection;   
            // A body is returned only for HTTP 200, with a "\n" appended to each line. Other codes
            // and I/O errors return "".
            int responseCode = httpConnection.getResponseCode();   
            if (responseCode == HttpURLConnection.HTTP_OK) {   
                inStream = httpConnection.getInputStream();   
                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));   
                StringBuilder strber = new StringBuilder();   
                String line = null;   
                while ((line = reader.readLine()) != null)   
                    strber.append(line + "\n");   
                inStream.close();  
                httpConnection.disconnect();
                //返回内容含{ip:'时才保存外网信息
                if(strber.toString().contains("{ip:'")){
                	CommonData.getInstance().setNetIPInfo(strber.toString());
                }else{
                	Log.i("----------","外网信息获取失败");
                }
                return strber.toString();   
            }   
        } catch (MalformedURLException e) {   
            e.printStackTrace();   
        } catch (IOException e) {   
            e.printStackTrace();   
        } finally {
            FileUtil.closeQuietly(inStream);
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }   
        return "";   
    } 
	
    /**  
    * 获取本机ip
    */ 
	public static String getPhoneIP() {      
			try {      
			    // Returns and stores the first non-loopback IPv4 address found across all
			    // interfaces. If there is none, or an exception occurs, it returns "" and leaves
			    // CommonData unchanged.
			    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {      
				       NetworkInterface intf = en.nextElement();      
				       for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {      
					           InetAddress inetAddress = enumIpAddr.nextElement();      
					           if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
					        	   CommonData.getInstance().setPhoneIp(inetAddress.getHostAddress().toString());
					               return inetAddress.getHostAddress().toString();      
					           }      
				       }      
			        }      
			}catch (Exception ex) {      
                    
			    }      
			    return "";      
			}      
	  
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
