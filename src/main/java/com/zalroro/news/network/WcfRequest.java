package com.zalroro.news.network;

/**
 * Holds one call without an endpoint or namespace: an operation name, a content object, an
 * encoding flag and a result processor, all fixed at construction.
 */
public class WcfRequest {
    public WcfRequest(String action, Object content,boolean isEncodeContent,IResponseProcessor responseProcesser){
        this.action = action;
        this.content = content;
        this.isEncodeContent = isEncodeContent;
        this.responseProcesser = responseProcesser;
    }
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
     * The only mutator, it clears the processor and leaves the other fields as constructed.
     */
    public void removeIResponseProcesser() {
        this.responseProcesser = null;
    }
}
