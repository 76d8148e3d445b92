/*
 * Serializable holder for two strings, newEditorFlag and serverDate, kept exactly as set with no
 * parsing or defaults.
 */
package com.zalroro.news.bean;

import java.io.Serializable;

public class HintInfo implements Serializable{
	private String newEditorFlag;
	private String serverDate;
	
	public String getNewEditorFlag() {
		return newEditorFlag;
	}
	public void setNewEditorFlag(String newEditorFlag) {
		this.newEditorFlag = newEditorFlag;
	}
	public String getServerDate() {
		return serverDate;
	}
	public void setServerDate(String serverDate) {
		this.serverDate = serverDate;
	}
	
	
}
