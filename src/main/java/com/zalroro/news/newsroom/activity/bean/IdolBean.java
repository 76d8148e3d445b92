/*
 * Serializable holder that pairs an integer count with a list of User objects; both are read and
 * written only through the getters and setters below.
 */
package com.zalroro.news.newsroom.activity.bean;

import com.zalroro.news.bean.User;

import java.io.Serializable;
import java.util.List;

public class IdolBean implements Serializable {

    /**
     * A primitive int, so it reads 0 until setFance_count is called.
     */
    private int fance_count;
    private List<User> custLs;

    public int getFance_count() {
        return fance_count;
    }

    public void setFance_count(int fance_count) {
        this.fance_count = fance_count;
    }

    public List<User> getCustLs() {
        return custLs;
    }

    public void setCustLs(List<User> custLs) {
        this.custLs = custLs;
    }
}
