/*
 * Three no-argument callbacks: common page, expert page, close guide.
 */
package com.zalroro.news.newsroom.activity.interfaces;

public interface IBtnCallListener {

    void commonPage();

    void expertPage();

    void closeGuide();

}
