/*
 * Holds one parsed reply: success flag, error code and reason, raw value.
 */
package com.zalroro.news.api;

public class JsonResult {
	public boolean isSuccess;

	public int errorCode;
	public String errorReason;
	
	public String returnValue;
}
