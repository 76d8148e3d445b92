/*
 * Holds one draft as eight text fields, each with a plain getter and setter, all null until set.
 */
package com.zalroro.news.newsroom.activity.bean;

import java.io.Serializable;

/**
 * A draft of a long (expert) article, kept in the private file advMines.json. banner is the
 * picture as Base64, tempContent the article's HTML and jsonStr the editor page's own state.
 */
public class AdvMine implements Serializable {

    /**
     * Nothing checks or formats the values, so id and date keep whatever text the caller stores.
     */
    private String id;
    private String title;
    /**
     * The Base64 picture sits inline, so each saved draft grows with the size of its picture.
     */
    private String banner;
    private String topic_id;
    private String date;
    private String tempContent;
    private String content;
    /**
     * Since this is a String, the editor state is stored as an escaped JSON string inside the
     * draft's own JSON rather than as a nested object.
     */
    private String jsonStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTempContent() {
        return tempContent;
    }

    public void setTempContent(String tempContent) {
        this.tempContent = tempContent;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
