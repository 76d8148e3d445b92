/*
 * Process-wide singleton holding data that several screens share: the news channel lists and
 * device and network details. Each value is a plain field with a setter and getter, and most
 * fields are public, so they can also be read or written directly. Only getInstance is
 * synchronized. Reads and writes of the fields have no locking.
 */
package com.zalroro.news.data;

import com.ab.util.AbJsonUtil;
import com.zalroro.news.bean.NewsChannel;

import java.util.List;

/**
 * 保存整个应用程序共享得一些数据
 */
public class CommonData {
	private static CommonData mInstance = null;


	/**
	 * The setter keeps the caller's list object itself, so later changes to that list are seen by
	 * every reader.
	 */
	private List<NewsChannel> newsChannels;

	private List<NewsChannel> newsAddedList;

	//设备号
	public String IMEI;
	

	public String phoneModel;
	public String phoneVersion;
	public String versionCode;
	
	public String phoneIp;

	public NetIPInfo netIPInfo;
	
	public String mac;
	
	public String ip;
	
	
	

	private CommonData() {
	}

	public static synchronized CommonData getInstance() {
		// Created lazily on first use. Synchronizing the method stops two threads from each
		// building an instance.
		if (mInstance == null) {
			mInstance = new CommonData();
		}
		return mInstance;
	}

	public void setNewsChannels(List<NewsChannel> activeItems) {
		this.newsChannels = activeItems;
	}

	public List<NewsChannel> getNewsChannels() {
		return this.newsChannels;
	}
	
	public void setNewsAddedList(List<NewsChannel> activeItems) {
		this.newsAddedList = activeItems;
	}

	public List<NewsChannel> getNewsAddedList() {
		return this.newsAddedList;
	}
	
	

	public void setImei(String imei) {
		this.IMEI = imei;
	}

	public String getImei() {
		return this.IMEI;
	}
	
	public void setPhoneModel(String phoneModel){
		this.phoneModel = phoneModel;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public void setPhoneVersion(String phoneVersion){
		this.phoneVersion = phoneVersion;
	}
	
	public String getPhoneVersion() {
		return phoneVersion;
	}
	

	public void setVersionCode(String versionCode){
		this.versionCode = versionCode;
	}

	public String getVersionCode() {
		return versionCode;
	}

	
	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMac() {
		return mac;
	}

	public void setNetIPInfo(String netInfoJson) {
		// Parses the JSON text into a NetIPInfo and replaces the previous value on each call.
		this.netIPInfo = (NetIPInfo) AbJsonUtil.fromJson(netInfoJson, NetIPInfo.class);
	}
	
	public NetIPInfo getNetIPInfo() {
		return this.netIPInfo;
	}
	
	/**
	 * Writes ip, which is a separate field from phoneIp, set through setPhoneIp.
	 */
	public void setIP(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return this.ip;
	}
	
	public void setPhoneIp(String phoneIp){
		this.phoneIp = phoneIp;
	}
	
	public String getPhoneIp() {
		return phoneIp;
	}

}
