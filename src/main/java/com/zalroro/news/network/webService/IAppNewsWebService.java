/*
 * Declares news calls for headline or carousel items, columns and tags, column, category and
 * search news lists, comments, favourites and news detail. Three calls take no arguments, the rest
 * take one data string, and all return a string response.
 */
package com.zalroro.news.network.webService;

public interface IAppNewsWebService {
    //获取头条或轮播图
    String getHeadNews();
    //获取栏目及分类
    String getTableAndTags();
    String getAllTableAndTags();
    //获取栏目新闻、焦点图新闻
    String getNews(String data);
    //获取分类新闻
    String getCategoryNews(String data);
    //检索新闻
    String getSearchNews(String data);
    //发表新闻评论
    String addNewsComment(String data);
    //评论列表、筛选获取评论列表
    String getCommentLs(String data);
    //查看收藏结果
    String viewEnshrineInfo(String data);
    //更新收藏、取消收藏
    String updateEnshrineStatus(String data);
    //收藏新闻
    String enshrineNews(String data);
    //查看收藏列表
    String getEnshrineLs(String data);
    //查看新闻详情
    String viewNewsDetail(String data);
}
