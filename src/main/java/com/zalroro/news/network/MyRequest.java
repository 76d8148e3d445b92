/*
 * Describes one queued SOAP call: the endpoint URL, namespace, operation name, an object that is
 * serialized to JSON when the call is sent, an encoding flag, and the processor that receives the
 * result. RequestFactory reads these fields on its worker thread once the request reaches the head
 * of its queue.
 */
package com.zalroro.news.network;

public class MyRequest {
	public MyRequest(String soapAction,String action, Object content,boolean isEncodeContent,IResponseProcessor responseProcesser){
		if(soapAction!=null){
			// Field initializers run before this body, so a null argument keeps the default
			// endpoint instead of nulling it.
			this.soapAction=soapAction;
		}
		this.action = action;
		this.content = content;
		this.isEncodeContent = isEncodeContent;
		this.responseProcesser = responseProcesser;
	}
	private String soapAction = "http://203.0.113.10/app/service/IAppNewsWebService";
	private String nameSpace = "http://webService.example";
	private String action = "";
	private Object content;
	private boolean isEncodeContent;
	private IResponseProcessor responseProcesser;
	


	public String getAction() {
		return action;
	}

	public Object getContent() {
		return content;
	}

	public boolean isEncodeContent() {
		return isEncodeContent;
	}

	public IResponseProcessor getResponseProcesser() {
		return responseProcesser;
	}

	/**
	 * Clearing the processor does not dequeue the request: it is still sent, but the worker finds
	 * no processor and drops the result.
	 */
	public void removeIResponseProcesser() {
		this.responseProcesser = null;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}
	public void setAction(String action) {
		this.action = action;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public void setIsEncodeContent(boolean isEncodeContent) {
		this.isEncodeContent = isEncodeContent;
	}

	public void setResponseProcesser(IResponseProcessor responseProcesser) {
		this.responseProcesser = responseProcesser;
	}

}
