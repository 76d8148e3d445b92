/*
 * Serializable channel bean whose fields are public and also have getters and setters, so both
 * routes read and write the same values. tags holds the channel's NewsRelassifyBean entries, and
 * isSubscribed holds the subscription flag.
 */
package com.zalroro.news.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 资讯频道bean
 */
public class NewsChannel implements Serializable {
    //频道编号
    public String id;
    //频道名称
    public String label_name;
    //频道图标
    public String lab_icon;

    public String lab_desc;

    //是否已订阅
    public boolean isSubscribed;

    public String lab_type;

    public List<NewsRelassifyBean> tags;

    public String lab_img;

    /**
     * Leaves every field null and isSubscribed false.
     */
    public NewsChannel() {

    }

    /**
     * Fills only id and label_name; icon, description, type, image and tags stay null, and
     * isSubscribed stays false.
     */
    public NewsChannel(
            String id, String name) {
        super();
        this.id = id;
        this.label_name = name;
    }

    public String getId() {
        return id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public String getLab_icon() {
        return lab_icon;
    }

    public String getLab_desc() {
        return lab_desc;
    }

    public List<NewsRelassifyBean> getTags() {
        return tags;
    }

    /**
     * The boolean accessors are isSubscribed and setIsSubscribed, and both work on the same public
     * field.
     */
    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLab_type() {
        return lab_type;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public void setLab_icon(String lab_icon) {
        this.lab_icon = lab_icon;
    }

    public void setLab_desc(String lab_desc) {
        this.lab_desc = lab_desc;
    }

    public void setLab_type(String lab_type) {
        this.lab_type = lab_type;
    }

    public void setTags(List<NewsRelassifyBean> tags) {
        this.tags = tags;
    }

    public String getLab_img() {
        return lab_img;
    }

    public void setLab_img(String lab_img) {
        this.lab_img = lab_img;
    }

    public void setIsSubscribed(boolean isSubscribed) {
        this.isSubscribed = isSubscribed;
    }
}
