package com.zalroro.news.api.listener;

/**
 * Result callback for a single object. Failures arrive through the inherited onError instead.
 */
public interface OnDataListener<T> extends OnErrorListener{
	/**
	 * 请求数据
	 * @param isCacheData:是否是缓存的数据
	 * @param t:请求成功后请求到的数据，具体解析为对应的类
	 * @param code:ErrorCode，见{@link com.zalroro.news.api.ErrorCode}
	 * @param desc:后台返回的描述信息
	 */
	public void onData(boolean isCacheData , T t, int code, String desc);
}
