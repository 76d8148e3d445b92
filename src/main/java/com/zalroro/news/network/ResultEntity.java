package com.zalroro.news.network;

import com.zalroro.news.global.Constants;

/**
 * The outcome of one request: RequestFactory fills it and hands it to the screen's
 * IResponseProcessor. data is the reply's "data" as JSON text (or the error text), code the
 * server's "result" and msg its "message".
 */
public class ResultEntity {

    private Constants.ResponseStatus status;
    private String code;
    private String msg;
    private String data;
    private Throwable throwable;

    public Constants.ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(Constants.ResponseStatus status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
