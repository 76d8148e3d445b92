package com.zalroro.news.bean;

import java.io.Serializable;

/**
 * One comment on a news item or a post, as the server sends it (Gson maps the fields by name).
 */
public class CommentBean implements Serializable {

    private String author;
    private String comment_content;
    private String time;
    private String head_img_url;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getComment_content() {
        return comment_content;
    }

    public void setComment_content(String comment_content) {
        this.comment_content = comment_content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    /** The avatar the list shows is head_img_url, so this sets that field. */
    public void setAvatar(String avatar) {
        this.head_img_url = avatar;
    }
}
