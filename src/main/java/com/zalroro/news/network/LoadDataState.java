/*
 * Lifecycle states of a data load: idle, loading, and three outcomes.
 */
package com.zalroro.news.network;

public enum LoadDataState {
	/**
	 * 初始状态，不需加载
	 */
	NOLOAD, 
	/**
	 * 初始加载中
	 */
	LOADING,
	/**
	 * 加载状态结束，成功加载到数据
	 */
	LOADSUCCESS,
	NETERROR, 
	/**
	 * 加载状态结束，是服务器异常的状态
	 */
	LOADFAIL

}
