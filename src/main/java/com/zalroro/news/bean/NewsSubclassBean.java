/*
 * Serializable set of four NewsRelassifyBean lists, one each for the bazaar, policy, trends and
 * book categories, matching the section lists in HeadNewsBean. Each list stays null until its
 * setter runs, and the setters keep the caller's list reference.
 */
package com.zalroro.news.bean;

import java.io.Serializable;
import java.util.List;

public class NewsSubclassBean implements Serializable {
    /**
     * 集市
     */
    private List<NewsRelassifyBean> bazaarNewsType;
    /**
     * 政策
     */
    private List<NewsRelassifyBean> policyNewsType;
    /**
     * 动态
     */
    private List<NewsRelassifyBean> trendsNewsType;
    /**
     * 书评
     */
    private List<NewsRelassifyBean> bookNewsType;

    /**
     * Returns the stored reference, so callers must handle null when it was never set.
     */
    public List<NewsRelassifyBean> getBazaarNewsType() {
        return bazaarNewsType;
    }

    public List<NewsRelassifyBean> getPolicyNewsType() {
        return policyNewsType;
    }

    public List<NewsRelassifyBean> getTrendsNewsType() {
        return trendsNewsType;
    }

    public List<NewsRelassifyBean> getBookNewsType() {
        return bookNewsType;
    }

    /**
     * Stores the list as given, so later edits to the caller's list show through
     * getBazaarNewsType.
     */
    public void setBazaarNewsType(
            List<NewsRelassifyBean> bazaarNewsType) {
        this.bazaarNewsType = bazaarNewsType;
    }

    public void setPolicyNewsType(
            List<NewsRelassifyBean> policyNewsType) {
        this.policyNewsType = policyNewsType;
    }

    public void setTrendsNewsType(
            List<NewsRelassifyBean> trendsNewsType) {
        this.trendsNewsType = trendsNewsType;
    }

    public void setBookNewsType(List<NewsRelassifyBean> bookNewsType) {
        this.bookNewsType = bookNewsType;
    }

}
