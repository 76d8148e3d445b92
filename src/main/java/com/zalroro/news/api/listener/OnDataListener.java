package com.zalroro.news.api.listener;

/**
 * Result callback for a single object. A failed request arrives here with isSuccess false; a reply
 * that cannot be parsed arrives through the inherited onError instead.
 */
public interface OnDataListener<T> extends OnErrorListener{
	/**
	 * 请求数据
	 * @param isSuccess:请求是否成功（失败时数据为null，code与desc为错误码与原因）
	 * @param t:请求成功后请求到的数据，具体解析为对应的类
	 * @param code:ErrorCode，见{@link com.zalroro.news.api.ErrorCode}
	 * @param desc:后台返回的描述信息
	 */
	public void onData(boolean isSuccess , T t, int code, String desc);
}
