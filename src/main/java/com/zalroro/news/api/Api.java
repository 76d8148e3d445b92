/*
 * Gives named calls for each server endpoint. Each request method builds a parameter map, or for
 * uploads also a map of compressed image streams, and passes an event code and URL to beginRequest
 * or beginUpload. When the reply comes back, onResult or onError uses that event code to choose
 * the listener stored by the matching setter, and handleData turns ReturnValue into that
 * listener's type. Each event holds a single listener, so calling a setter again replaces the
 * earlier one. The listener must be set before the reply arrives, or the result is dropped.
 */
package com.zalroro.news.api;

import com.zalroro.news.api.listener.OnDataListener;
import com.zalroro.news.api.listener.OnListListener;
import com.zalroro.news.bean.MessagesBean;
import com.zalroro.news.bean.VcardBean;
import com.zalroro.news.utils.viewpager.ImageZipUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Api extends JsonHttpHelper {
	private static final String HOST_SITE 	  	  = ApiConfig.API_BSAE;

	//Api Constant
	private static final int EVENT_HOST_API_BASE		     = 1000;
	private static final int EVENT_COLLECT_AND_EDIT		     = EVENT_HOST_API_BASE + 1;//收编辑
	private static final int EVENT_ADD_EDITOR     	  	 	 = EVENT_HOST_API_BASE + 2;//添加编辑
	private static final int EVENT_SHARE_STATISTICS 		 = EVENT_HOST_API_BASE + 3;//分享统计
	private static final int EVENT_CREATE_VCARD				 = EVENT_HOST_API_BASE + 4;//生成名片
	private static final int EVENT_GET_VCARD				 = EVENT_HOST_API_BASE + 5;//获取名片
	private static final int EVENT_GET_MESSAGES_LS			 = EVENT_HOST_API_BASE + 6;//获取消息
	private static final int EVENT_SIGN_MESSAGE_READ		 = EVENT_HOST_API_BASE + 7;//标记消息
	private static final int EVENT_GET_NO_READ_NUMBER		 = EVENT_HOST_API_BASE + 8;//未读消息数量

	private static final String URL_COLLECT_AND_EDIT	= HOST_SITE + "admin/httpMobile/uploadImage";
	private static final String URL_ADD_EDITOR	 	 	= HOST_SITE + "httpMobile/editorService/addEditor";
	private static final String URL_SHARE_STATISTICS	= HOST_SITE + "httpMobile/editorService/statisForShare";
	private static final String URL_CREATE_VCARD    	= HOST_SITE + "admin/cust/vCard";
	private static final String URL_GET_VCARD	 	 	= HOST_SITE + "admin/cust/getVcard";
	private static final String URL_GET_MESSAGES_LS		= HOST_SITE + "httpMobile/systemMessage/getMessagesLs";
	private static final String URL_SIGN_MESSAGE_READ   = HOST_SITE + "httpMobile/systemMessage/signMessageRead";
	private static final String URL_GET_NO_READ_NUMBER	= HOST_SITE + "httpMobile/systemMessage/getNoReadNumber";

	/**
	 * Each listener stays null until its setter runs, and handleData and onError both skip a null
	 * listener.
	 */
	private OnDataListener<Boolean> 		mOnImageUploadListener;
	private OnDataListener<Boolean> 		mOnAddEditorListener;
	private OnDataListener<Boolean> 		mOnShareStatisticsListener;
	private OnDataListener<String>  		mOnCreateVcardListener;
	private OnDataListener<VcardBean> 		mOnGetVcardListener;
	private OnListListener<MessagesBean> 	mOnGetMessagesListener;
	private OnDataListener<Boolean>			mOnSignMessageReadListener;
	private OnDataListener<String>			mOnGetNoReadNumberListener;

	@Override
	protected void onResult(int event, JsonResult result)
	{
		// Event codes with no case here are ignored. The class argument tells handleData what to
		// build from ReturnValue; a list listener such as the messages one gets a List of
		// MessagesBean.
		switch (event)
		{
			case EVENT_COLLECT_AND_EDIT:
				handleData(result, Boolean.class, mOnImageUploadListener);
				break;
			case EVENT_ADD_EDITOR:
				handleData(result, Boolean.class, mOnAddEditorListener);
				break;
			case EVENT_SHARE_STATISTICS:
				handleData(result, Boolean.class, mOnShareStatisticsListener);
				break;
			case EVENT_CREATE_VCARD:
				// Passing String.class makes handleData hand over the raw ReturnValue text without
				// running Jackson.
				handleData(result, String.class , mOnCreateVcardListener);
				break;
			case EVENT_GET_VCARD:
				handleData(result, VcardBean.class, mOnGetVcardListener);
				break;
			case EVENT_GET_MESSAGES_LS:
				handleData(result, MessagesBean.class, mOnGetMessagesListener);
				break;
			case EVENT_SIGN_MESSAGE_READ:
				handleData(result, Boolean.class, mOnSignMessageReadListener);
				break;
			case EVENT_GET_NO_READ_NUMBER:
				handleData(result, String.class, mOnGetNoReadNumberListener);
				break;
		}
	}

	@Override
	protected void onError(int event, ErrorCode errorCode){
		// Network, server and parse failures reach only the listener of the event that failed.
		switch (event)
		{
			case EVENT_COLLECT_AND_EDIT:
				if (mOnImageUploadListener != null)
					mOnImageUploadListener.onError(errorCode);
				break;
			case EVENT_ADD_EDITOR:
				if (mOnAddEditorListener != null)
					mOnAddEditorListener.onError(errorCode);
				break;
			case EVENT_SHARE_STATISTICS:
				if (mOnShareStatisticsListener != null)
					mOnShareStatisticsListener.onError(errorCode);
				break;
			case EVENT_CREATE_VCARD:
				if (mOnCreateVcardListener != null)
					mOnCreateVcardListener.onError(errorCode);
				break;
			case EVENT_GET_VCARD:
				if (mOnGetVcardListener != null)
					mOnGetVcardListener.onError(errorCode);
				break;
			case EVENT_GET_MESSAGES_LS:
				if (mOnGetMessagesListener != null)
					mOnGetMessagesListener.onError(errorCode);
				break;
			case EVENT_SIGN_MESSAGE_READ:
				if (mOnSignMessageReadListener != null)
					mOnSignMessageReadListener.onError(errorCode);
				break;
			case EVENT_GET_NO_READ_NUMBER:
				if (mOnGetNoReadNumberListener != null)
					mOnGetNoReadNumberListener.onError(errorCode);
				break;
		}
	}

	public void setmOnImageUploadListener(OnDataListener<Boolean> listener){
		mOnImageUploadListener = listener;
	}

	public void imageUpload(String imagePath) {
		String url = null;
		if (imagePath != null && !imagePath.equals("")) {
			String filename = "";
			// split takes a regex, and "/" matches itself. For example "/sdcard/a/b.jpg" gives
			// ["", "sdcard", "a", "b.jpg"], so filename becomes "b.jpg". A null or empty path
			// skips this whole block.
			String[] str = imagePath.split(File.separator);
			if (str != null && str.length > 0) {
				filename = str[str.length - 1];
			}

			String keyImageString = String.format(URL_COLLECT_AND_EDIT, url, filename);
			Map<String, String> params = new HashMap<String, String>();
			params.put("file", imagePath);
		}
	}

	public void imagesUpload(List<String> imagePath) {
		Map<String, Object> files = new HashMap<String, Object>();
		// Each path is compressed into bytes by ImageZipUtil and sent as a stream part named
		// file0, file1 and so on. With no text parameters, an empty list posts a multipart body
		// with no parts.
		for (int i = 0 ; i < imagePath.size() ; i ++) {
			byte[] bitmapByte = ImageZipUtil.getImage(imagePath.get(i));
			InputStream is = new ByteArrayInputStream(bitmapByte);
			files.put("file" + i, is);
		}
		// The reply is routed through EVENT_COLLECT_AND_EDIT, so it reaches the listener set by
		// setmOnImageUploadListener.
		beginUpload(EVENT_COLLECT_AND_EDIT,URL_COLLECT_AND_EDIT, null, files);
	}

	public void setOnAddEditorListener(OnDataListener<Boolean> listener){
		mOnAddEditorListener = listener;
	}

	/*
	Add a Editor
	 */
	public void addEditor(String custId, String topicId, String content, List<String> list) {
        // beginUpload drops any entry whose value is null, so a null custId, topicId or content is
        // left out of the request instead of being sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("cust_id", custId);
        params.put("topic_id", topicId);
        params.put("content", content);

        Map<String, Object> files = new HashMap<String, Object>();
        // Image parts are named file0, file1 and so on in list order, the same way imagesUpload
        // names them.
        for (int i = 0 ; i < list.size() ; i ++) {
            byte[] bitmapByte = ImageZipUtil.getImage(list.get(i));
            InputStream is = new ByteArrayInputStream(bitmapByte);
            files.put("file" + i, is);
        }

		beginUpload(EVENT_ADD_EDITOR, URL_ADD_EDITOR, params, files);
	}

	public void setOnShareStatisticsListener(OnDataListener<Boolean> listener){
		mOnShareStatisticsListener = listener;
	}

	/*
	Share statistics
	 */
	public void statisticsForShare(String custId, String postType, String postId, String shareRoad) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cust_id", custId);
		params.put("post_type", postType);
		params.put("post_id", postId);
		params.put("share_road", shareRoad);

		// This is sent as a URL-encoded form, and the listener receives a Boolean parsed from
		// ReturnValue.
		beginRequest(EVENT_SHARE_STATISTICS, URL_SHARE_STATISTICS, params);
	}

	public void setOnCreateVcardListener(OnDataListener<String> listener){
		mOnCreateVcardListener = listener;
	}

	public void createVcard(String vcard) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("vcard", vcard);

		// The listener receives ReturnValue as plain text because the event is paired with
		// String.class.
		beginRequest(EVENT_CREATE_VCARD, URL_CREATE_VCARD, params);
	}

	public void setOnGetVcardListener(OnDataListener<VcardBean> listener){
		mOnGetVcardListener = listener;
	}

	/*
	Get vcard
	 */
	public void getVcard(String custId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cust_id", custId);

		// The listener receives a VcardBean that Jackson maps from the ReturnValue JSON.
		beginRequest(EVENT_GET_VCARD, URL_GET_VCARD, params);
	}

	public void setOnGetMessagesListener(OnListListener<MessagesBean> listener){
		mOnGetMessagesListener = listener;
	}

	/*
	Get message ls
	 */
	public void getMessagesLs(String custId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cust_id", custId);

		// The messages listener is an OnListListener, so handleData parses ReturnValue as a JSON
		// array.
		beginRequest(EVENT_GET_MESSAGES_LS, URL_GET_MESSAGES_LS, params);
	}

	public void setOnSignMessageReadListener(OnDataListener<Boolean> listener){
		mOnSignMessageReadListener = listener;
	}

	/*
	SignMessageRead
	 */
	public void signMessageRead(String custId, String messageId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cust_id", custId);
		params.put("message_id", messageId);

		// The listener receives a Boolean parsed from ReturnValue.
		beginRequest(EVENT_SIGN_MESSAGE_READ, URL_SIGN_MESSAGE_READ, params);
	}

	public void setOnGetNoReadNumberListener(OnDataListener<String> listener){
		mOnGetNoReadNumberListener = listener;
	}

	/*
	GetNoReadNumber
	 */
	public void getNoReadNumber(String custId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("cust_id", custId);

		// The count arrives as raw ReturnValue text, because the event is paired with
		// String.class.
		beginRequest(EVENT_GET_NO_READ_NUMBER, URL_GET_NO_READ_NUMBER, params);
	}

}
