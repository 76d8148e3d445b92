/*
 * Reads each reply body as a JSON envelope with IsSuccess, ReturnValue, ErrorCode and
 * ErrorMessage, stores it in a JsonResult and passes it to onResult. Subclasses call handleData to
 * turn ReturnValue into typed data with Jackson for OnDataListener or OnListListener callbacks.
 */
package com.zalroro.news.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.zalroro.news.api.listener.OnDataListener;
import com.zalroro.news.api.listener.OnErrorListener;
import com.zalroro.news.api.listener.OnListListener;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpHelper extends HttpHelper {
	
	private static final String TAG = "cbtt/JsonHttpHelper";
	private static final boolean DEBUG = true;
	
	@Override
	protected void onData(int event, String data){
		try {
			JSONObject jsonObj = new JSONObject(data);
			JsonResult jsonResult = new JsonResult();
			// A missing IsSuccess reads as false and takes the failure branch. Text that is not a
			// JSON object becomes DataError.
			jsonResult.isSuccess = jsonObj.optBoolean("IsSuccess");
			if (jsonResult.isSuccess){
				jsonResult.returnValue = jsonObj.optString("ReturnValue");
			}else{
				jsonResult.errorCode = jsonObj.optInt("ErrorCode");
				jsonResult.errorReason = jsonObj.optString("ErrorMessage");
			}
			onResult(event, jsonResult);
		} catch (JSONException e) {
			onError(event, ErrorCode.DataError);
		}
	}
	
	protected void onResult(int event, JsonResult jsonResult){
		
	}
	
	protected <T> void handleData(JsonResult jsonResult, final Class<T> clazz, 
			final OnErrorListener listener){	
		// With no listener the result is dropped. A failed reply reports false with the server's
		// code and reason. A successful reply is mapped to clazz, or to a List of clazz for list
		// listeners. If Jackson cannot read it, the listener gets onError with DataError.
		if (listener == null){
			if (DEBUG)
				Log.d(TAG, "the listener not used.");
			return;
		}
		
		if (!jsonResult.isSuccess){
			if (listener instanceof OnDataListener)
				((OnDataListener<T>) listener).onData(false, null, jsonResult.errorCode, jsonResult.errorReason);		
			else if (listener instanceof OnListListener)
				((OnListListener<T>) listener).onList(false, null, jsonResult.errorCode, jsonResult.errorReason);	
		}else{
			ObjectMapper mapper = new ObjectMapper();
			try {
				if (listener instanceof OnDataListener){
					Object returnData = null;
					// The check compares simple names, so a String target gets ReturnValue
					// unparsed.
					if(clazz.getSimpleName().equals("String"))
						returnData = (Object)jsonResult.returnValue;
					else
						returnData = (Object) mapper.readValue(jsonResult.returnValue, clazz);
					((OnDataListener<T>) listener).onData(true, (T) returnData, 0, null);
				}
				else if (listener instanceof OnListListener){
					List<T> returnData = mapper.readValue(jsonResult.returnValue, TypeFactory.defaultInstance().constructCollectionType(List.class, clazz));
					((OnListListener<T>) listener).onList(true, returnData, 0, null);	
				}
			} catch (IOException e) {
				listener.onError(ErrorCode.DataError);
			}
		}
	}
}
