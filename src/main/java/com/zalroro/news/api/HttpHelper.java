/*
 * Sends HTTP POSTs, each on a new background thread, and delivers the outcome through a Handler to
 * onData or onError, which subclasses override. beginRequest sends a URL-encoded form. beginUpload
 * sends a multipart body made of string parts and stream parts. The event code travels in the
 * message's arg1, so the receiver knows which request answered. The Handler is built without a
 * Looper argument, so it binds to the thread that creates the helper, and the callbacks run on
 * that thread.
 */
package com.zalroro.news.api;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	private static final String TAG = "cbtt/HttpHelper";
	private static final boolean DEBUG = true;
	
	/**
	 * These are message "what" codes: 0 carries a reply body and 1 carries an ErrorCode.
	 */
	protected static final int MESSAGE_DATA = 0;
	protected static final int MESSAGE_ERROR = MESSAGE_DATA + 1;
	
	protected void onData(int event, String data) {
	}
	
	protected void onError(int event, ErrorCode errorCode) {
	}	
	
	/**
	 * A data message passes its body as a string, or null if it has none. An error message casts
	 * obj to ErrorCode, which is why every error post puts an ErrorCode there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_DATA) {
				HttpHelper.this.onData(msg.arg1, msg.obj != null ? msg.obj.toString() : null);
			}
			else if (msg.what == MESSAGE_ERROR) {
				HttpHelper.this.onError(msg.arg1, (ErrorCode)msg.obj);
			}
			else {
				super.handleMessage(msg);
			}
		}
	};
	
	/**
	 * The synchronized keyword covers only starting the thread, so several requests can run at
	 * once. Each request uses its own DefaultHttpClient, which the finally block shuts down.
	 */
	protected synchronized void beginRequest(final int event, final String url, final Map<String, String> params) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				try {
					List<NameValuePair> nvps = new ArrayList<NameValuePair>();
					// Entries with null values are skipped, and a null map sends an empty form.
					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null)
								nvps.add(new BasicNameValuePair(key, val));
						}
					}		
					
					post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					int code = response.getStatusLine().getStatusCode();
					// Only status 200 with a body counts as data. A 200 without a body, or any
					// other status such as 404, is reported as ServerError, and the error body is
					// logged while DEBUG is on.
					if (200 == code) {
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String data = EntityUtils.toString(entity, "utf-8");
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, data).sendToTarget();
						}
						else {
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					}
					else {
						if (DEBUG){
							HttpEntity errEntity = response.getEntity();
							if (errEntity != null){
								String data = EntityUtils.toString(errEntity, "utf-8");
								Log.d(TAG, data);
							}
						}
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				}
				catch (IOException e) {
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
				catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
				finally {
					client.getConnectionManager().shutdown();
				}
			}
		}).start();
	}

	protected synchronized void beginRequest(int event, String url) {
		beginRequest(event, url, null);
	}
	
	/**
	 * Builds a multipart POST on a new thread. The whole run method is synchronized on its own
	 * Runnable.
	 */
	protected synchronized void beginUpload(final int event, final String url, final Map<String, String> params, final Map<String, Object> files) {
		new Thread(new Runnable() {

			@Override
			public synchronized void run() {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(url);
				try {
					HttpEntity entity = new MultipartEntity();

					if (params != null) {
						for (String key : params.keySet()) {
							String val = params.get(key);
							if (val != null)
								((MultipartEntity) entity).addPart(key, new StringBody(val, Charset.forName(HTTP.UTF_8)));
						}
					}
					if (files != null) {
						// Each file value is cast to InputStream, and its key serves as both the
						// part name and the file name.
						for (String name : files.keySet()) {
							((MultipartEntity) entity).addPart(name, new InputStreamBody((InputStream) files.get(name), name));
						}
					}
					// Every upload carries this AuthToken header, while beginRequest sends none.
					post.setHeader("AuthToken", "YOUR_AUTH_TOKEN");
					post.setEntity(entity);
					HttpResponse response = client.execute(post);
					int code = response.getStatusLine().getStatusCode();
					// Replies are handled the same way as in beginRequest: 200 with a body becomes
					// data, and anything else becomes ServerError.
					if (200 == code) {
						HttpEntity resEntity = response.getEntity();
						if (resEntity != null) {
							String data = EntityUtils.toString(resEntity, "utf-8");
							mHandler.obtainMessage(MESSAGE_DATA, event, 0, data).sendToTarget();
						}
						else {
							mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
						}
					}
					else {
						if (DEBUG){
							HttpEntity errEntity = response.getEntity();
							if (errEntity != null){
								String data = EntityUtils.toString(errEntity, "utf-8");
								Log.d(TAG, data);
							}
						}
						mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.ServerError).sendToTarget();
					}
				}
				catch (IOException e) {
					mHandler.obtainMessage(MESSAGE_ERROR, event, 0, ErrorCode.NetworkError).sendToTarget();
				}
			}
		}).start();
	}
	
}
