/*
 * Callback that receives the ResultEntity built for one request.
 */
package com.zalroro.news.network;

public interface IResponseProcessor {

	public void process(ResultEntity result);
	
}
