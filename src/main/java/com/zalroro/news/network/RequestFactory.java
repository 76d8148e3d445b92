/*
 * Sends queued SOAP requests one at a time on a single background thread and hands each parsed
 * reply to that request's processor. Callers get the shared instance from getInstance and enqueue
 * a MyRequest through addRequest. The worker peeks at the queue head, checks connectivity, posts
 * the request with ksoap2 through request, turns the JSON reply into a ResultEntity, then removes
 * the head and runs the callback. The queue, the Context and the running flag are shared between
 * callers and the worker.
 */
package com.zalroro.news.network;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.zalroro.news.api.ApiConfig;
import com.zalroro.news.bean.User;
import com.zalroro.news.bll.UserBll;
import com.zalroro.news.global.Constants;
import com.zalroro.news.utils.LogUtil;
import com.zalroro.news.utils.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.KeepAliveHttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public final class RequestFactory {

    /**
     * Reset to null by destroyProcessFactory, so the next getInstance builds a fresh instance with
     * a new worker thread.
     */
    private static RequestFactory factory = null;
    // NAMSPACE
    private String nameSpace = "http://webService.example";

    // 服务的地址
    private String soapAction = "http://203.0.113.10/app/service/IAppNewsWebService";
    private String methodName = "Api";

    // 连接超时时间（毫秒）
    private int timeOut = 20000;
    private String resourceURL = "";
    /**
     * Set by getKeyFromResultEntity after a successful SYS_GET_KEY request and null until then;
     * while it is null, buildToken leaves its first field empty.
     */
    private String key = null;

    /**
     * Every getInstance call overwrites this, so the network check and buildToken use the context
     * of the most recent caller.
     */
    private Context context;

    private ProcessRequestThread requestThread = null;
    // 标线程
    private boolean threadRunnig = true;

    /**
     * When true, a request whose connection is reset is sent a second time before it is reported
     * as a network error.
     */
    private boolean autoLogin = true;
    // 请求队列
    private ConcurrentLinkedQueue<MyRequest> requestQueue = new ConcurrentLinkedQueue<MyRequest>();

    /**
     * Constructing the singleton starts the worker at once, and the worker then waits on the empty
     * queue.
     */
    private RequestFactory() {
        requestThread = new ProcessRequestThread();
        requestThread.start();
    }

    // 获取唯一实例
    public static synchronized RequestFactory getInstance(Context context) {
        if (factory == null) {
            factory = new RequestFactory();
        }
        factory.context = context;
        return factory;
    }

    /**
     * 添加请求
     *
     * @param responsePrecesser 数据结果执行器 null 表示无回调函数
     */
    public MyRequest addRequest(String soapAction, String action, Object content, IResponseProcessor responsePrecesser) {
        return addRequest(soapAction, action, content, false, responsePrecesser);
    }

    // 添加请求
    public MyRequest addRequest(String soapAction, String action, Object content, boolean encodeContent, IResponseProcessor responsePrecesser) {
        MyRequest request = new MyRequest(soapAction, action, content, encodeContent, responsePrecesser);
        // notifyAll must take the queue's monitor, which the worker holds from its isEmpty check
        // until wait releases it, so a request added in between still wakes the worker.
        requestQueue.add(request);
        synchronized (requestQueue) {
            requestQueue.notifyAll();
        }
        return request;
    }

    public boolean cancleRequest(MyRequest request) {
        // Removal succeeds while the request is queued, including while it is being sent, because
        // the worker peeks rather than polls. After the send the worker sees a different head and
        // skips both the poll and the callback.
        return requestQueue.remove(request);
    }
    /**
     * 销毁工厂
     */
    public void destroyProcessFactory() {
        // The interrupt breaks a pending wait so the cleared flag ends the outer loop promptly.
        threadRunnig = false;
        requestThread.interrupt();
        requestThread = null;
        factory = null;
    }

    // 获取秘钥
    private ResultEntity requestKey() {
        // A null soapAction keeps the default endpoint. The method returns null when the key was
        // obtained and stored, and otherwise the failed ResultEntity, so null signals success.
        MyRequest myRequest = new MyRequest(null, "SYS_GET_KEY", null, false, null);
        ResultEntity re = request(myRequest);
        if (re != null && re.getStatus() == Constants.ResponseStatus.SUCCESS) {
            getKeyFromResultEntity(re);
            re = null;
        }
        return re;
    }

    private boolean autoLogin(User user) {
        // Builds the login body from the user's account and password through UserBll and sends it
        // synchronously on the calling thread.
        MyRequest myRequest = new MyRequest(null, "0200001", UserBll.buildLoginJsonObject(user.getAccount(), user.getPassword()), false, null);
        ResultEntity re = request(myRequest);
        LogUtil.i(re.toString());
        boolean isSuccess = true;
        LogUtil.i(">>>自动登录成功");
        return isSuccess;
    }


    // 从ResultEntity中获取秘钥
    private void getKeyFromResultEntity(ResultEntity re) {
        // Data holds the JSON text of the reply's data element, so a string value arrives wrapped
        // in double quotes, and removing every quote leaves the bare key.
        key = re.getData().replace("\"", "");
        LogUtil.i("加密密钥已获取");
    }

    // 执行请求
    private ResultEntity request(MyRequest myRequest) {
        LogUtil.i("--------------------发送请求-------------------");

        // Swaps the scheme, host and any port of the request's endpoint for ApiConfig.SERVER and
        // keeps the path, so this one setting redirects every request.
        String serviceUrl = myRequest.getSoapAction().replaceFirst("^http://[^/]+", ApiConfig.SERVER);
        String nameSpace = myRequest.getNameSpace();

        String methodName = myRequest.getAction();
        String action = nameSpace + "/" + methodName;

        KeepAliveHttpTransportSE ht = new KeepAliveHttpTransportSE(serviceUrl, timeOut);

        SoapObject request = new SoapObject(nameSpace, methodName);

        // 100 is ksoap2's SoapEnvelope.VER10, and dotNet selects the element formatting that .NET
        // services expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(100);

        envelope.dotNet = true;
        envelope.bodyOut = ht;


        LogUtil.i("请求action=" + myRequest.getAction());
        Gson gson = GsonHelper.create();

        if (myRequest.getContent() != null) {
            // The content is serialized with the app's Gson configuration and sent as the single
            // string parameter in0, and null content calls the operation with no parameters.
            String json = gson.toJson(myRequest.getContent());
            LogUtil.i("请求content=" + json);

            if (myRequest.isEncodeContent()) {

            } else {

            }
            request.addProperty("in0", json);
        }

        envelope.setOutputSoapObject(request);

        ResultEntity re = new ResultEntity();

        try {
            ht.call(action, envelope);
        } catch (IOException e) {
            e.printStackTrace();

            String message = e.getMessage();
            System.out.println(message);
            // A connection reset gets its own status so that the worker can resend once, and other
            // I/O failures become NET_ERROR with the message as data.
            if (message != null && message.contains("ECONNRESET")) {
                re.setStatus(Constants.ResponseStatus.ECONNRESET);
            } else {
                re.setStatus(Constants.ResponseStatus.NET_ERROR);
            }
            re.setData(e.getMessage());

            return re;
        } catch (XmlPullParserException e) {
            e.printStackTrace();

            re.setStatus(Constants.ResponseStatus.XML_PARSER_ERROR);
            re.setData(e.getMessage());

            return re;
        }

        try {
            // getResponse throws SoapFault when the body is a fault, and when it returns null, re
            // is returned without any status, code or data set here.
            if (envelope.getResponse() != null) {
                SoapObject result = (SoapObject) envelope.bodyIn;
                String jsonString = result.getProperty(0).toString();
                //分段打印
                int length = jsonString.length();
                // Logs the reply in 2000-character slices: a 4500-character reply gives s = 3,
                // covering [0,2000), [2000,4000) and [4000,4500), while exactly 4000 characters
                // gives s = 2.
                int in = 2000;
                int s;
                if (length % in == 0) {
                    s = length / 2000;
                } else {
                    s = length / 2000 + 1;
                }
                for (int i = 0; i < s; i++) {
                    int start = i * in;
                    LogUtil.i("返回数据：" + jsonString.substring(start, (i + 1) * in > length ? length : (i + 1) * in));
                }

                JsonParser parser = new JsonParser();
                JsonObject jobjJsonObject = (JsonObject) parser.parse(jsonString);
                // Only a "result" of "1" counts as success, and the raw value is kept as the code.
                // A missing field or a non-object root throws and is caught as Throwable below.
                String status = jobjJsonObject.get("result").getAsString();

                if ("1".equals(status)) {
                    re.setStatus(Constants.ResponseStatus.SUCCESS);
                } else {
                    re.setStatus(Constants.ResponseStatus.UNKOWN_ERROR);
                }
                re.setCode(status);

                String msg = null;
                if (jobjJsonObject.get("message") != null) {
                    msg = jobjJsonObject.get("message").getAsString();
                }
                re.setMsg(msg);

                if (jobjJsonObject.get("data") != null) {
                    // Data is kept as unparsed JSON text, so processors decode it themselves, and
                    // a missing field leaves data unset.
                    re.setData(jobjJsonObject.get("data").toString());
                }


            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();

            re.setStatus(Constants.ResponseStatus.JSON_PARSER_ERROR);
            re.setData(e.getMessage());

        } catch (SoapFault e) {
            e.printStackTrace();

            re.setStatus(Constants.ResponseStatus.SOAPFAULT);
            re.setData(e.getMessage());

        } catch (Throwable e) {
            e.printStackTrace();

            re.setStatus(Constants.ResponseStatus.UNKOWN_ERROR);
            re.setData(e.getMessage());
            // The throwable is kept so that the processor can inspect runtime errors caused by a
            // malformed reply.
            re.setThrowable(e);
        }

        return re;
    }

    private String buildToken(MyRequest myRequest) {
        // Joins the key, the encoding flag, the account and the user id with pipes, filling the
        // login fields only when UserBll reports a logged-in user. For example, no key, unencoded
        // content and a logged-out user give "|0||||".
        StringBuilder token = new StringBuilder();

        if (key != null) {
            token.append(key);
        }

        token.append("|");
        if (myRequest.isEncodeContent()) {
            token.append("1");
        } else {
            token.append("0");
        }

        token.append("|");
        if (UserBll.checkUserLogin(context, Constants.user, false)) {
            token.append(Constants.user.getAccount());
        }
        token.append("|");
        if (UserBll.checkUserLogin(context, Constants.user, false)) {
            token.append(Constants.user.getId());
        }
        token.append("|");

        //获取手机信息SIM卡IMSI
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = mTelephonyMgr.getSubscriberId();

        LogUtil.i("IMSI：" + imsi);

        token.append("|");
        return token.toString();
    }

    // 处理请求类
    class ProcessRequestThread extends Thread {


        public void run() {
            LogUtil.i("<<----请求发送线程启动---->>");
            MyRequest myRequest = null;
            ResultEntity re = null;
            MyRequest resentRequest = null;
            while (threadRunnig) {
                LogUtil.i("等待发送数：" + requestQueue.size());
                // The head is peeked, not removed, so that it stays cancellable until its result
                // is ready.
                myRequest = requestQueue.peek();
                while (myRequest != null) {

                    // 检测网络
                    if (!NetworkUtil.checkNetState(context)) {
                        // Offline requests are not sent and complete at once with NET_ERROR.
                        re = new ResultEntity();
                        re.setStatus(Constants.ResponseStatus.NET_ERROR);
                        re.setData("网络异常");

                    } else {
                        re = null;
                        try {
                            re = request(myRequest);

                            // The first reset of a given request records it and continues without
                            // dequeuing, so the same head is sent again; a second reset of that
                            // request is reported as NET_ERROR.
                            if (re != null && re.getStatus() == Constants.ResponseStatus.ECONNRESET) {
                                // 连接被重置时重新发送同一请求
                                if (autoLogin && resentRequest != myRequest) {
                                    resentRequest = myRequest;
                                    continue;
                                } else {
                                    re.setStatus(Constants.ResponseStatus.NET_ERROR);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An exception thrown by request leaves re null, and it is reported as
                        // UNKOWN_ERROR.
                        if (re == null) {
                            re = new ResultEntity();
                            re.setStatus(Constants.ResponseStatus.UNKOWN_ERROR);
                            re.setData("未知异常");
                        }
                    }

                    MyRequest temp = requestQueue.peek();
                    // Polls only if the request is still at the head, because a request cancelled
                    // during its send must not cause another one to be removed.
                    if (temp == myRequest) {
                        requestQueue.poll();
                    }
                    // 执行回调
                    IResponseProcessor responseProcesser = myRequest.getResponseProcesser();
                    // The processor runs on this worker thread, not the Android main thread, and
                    // only for a request that was not cancelled.
                    if (responseProcesser != null && temp == myRequest) {
                        responseProcesser.process(re);
                    }
                    LogUtil.i("等待发送数：" + requestQueue.size());
                    myRequest = requestQueue.peek();

                }
                // Sleeps only while the queue is empty, for at most 60 seconds, and addRequest or
                // destroyProcessFactory can wake it sooner.
                if (threadRunnig) {
                    try {
                        synchronized (requestQueue) {
                            if (requestQueue.isEmpty()) {
                                requestQueue.wait(60000);
                            }
                        }
                    } catch (InterruptedException e) {
                        LogUtil.i("发送线程退出睡眠状态");
                    }
                }
            }
            LogUtil.i("<<----请求发送线程停止---->>");
        }
    }

}
