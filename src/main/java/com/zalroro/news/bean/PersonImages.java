package com.zalroro.news.bean;

import java.io.Serializable;

/**
 * One person of the picture gallery, as the server sends it (Gson maps the fields by name).
 */
public class PersonImages implements Serializable {

    private String title;
    private String briefing;
    private String head_img_url;
    private String linkedUrl;

    public String getTitle() {
        return title;
    }

    public String getBriefing() {
        return briefing;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public String getLinkedUrl() {
        return linkedUrl;
    }
}
