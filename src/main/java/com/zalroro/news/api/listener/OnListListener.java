package com.zalroro.news.api.listener;

import java.util.List;

/**
 * List version of OnDataListener, with the same success flag, code and description arguments.
 */
public interface OnListListener<T> extends OnErrorListener {
	/**
	 * 请求列表数据
	 * @param isSuccess:请求是否成功（失败时数据为null，code与desc为错误码与原因）
	 * @param ts:请求成功后请求到的数据，具体解析为对应的类
	 * @param code:ErrorCode，见{@link com.zalroro.news.api.ErrorCode}
	 * @param desc:后台返回的描述信息
	 */
	public void onList(boolean isSuccess, List<T> ts, int code, String desc);
}
