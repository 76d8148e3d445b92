package com.zalroro.news.bean;

import java.io.Serializable;

/**
 * One picture of a post: url is the server's copy, path a local file being added, and isAdd marks
 * the "add a picture" tile of the picker grid.
 */
public class ImageBean implements Serializable {

    private String url;
    private String path;
    private boolean isAdd;

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
