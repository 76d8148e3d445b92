/*
 * Callback that reports a request failure as a single ErrorCode value.
 */
package com.zalroro.news.api.listener;

import com.zalroro.news.api.ErrorCode;

public interface OnErrorListener {
	/**
	 * 请求数据失败
	 * @param errorCode:ErrorCode
	 */
	public void onError(ErrorCode errorCode);
}
