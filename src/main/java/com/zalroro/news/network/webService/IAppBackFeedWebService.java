/*
 * Declares feedback submission calls; both overloads return a string response.
 */
package com.zalroro.news.network.webService;

public interface IAppBackFeedWebService {
    //意见反馈
    String addBackFeed(String data);
    /**
     * Overload that takes an int selector and a web service method name along with the json body.
     */
    String addBackFeed(int doWhatEnum, String webServiceMethodName, String json);
}
