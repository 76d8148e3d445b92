/*
 * Holds one post, with its text, picture list, topic, review fields and counters, and is
 * Serializable so it can be written whole, for example as an Intent extra. Fields the client never
 * changes have getters only; setters cover the author's name and avatar, the time, the content,
 * the pictures, and the like, comment and follow state.
 */
package com.zalroro.news.bean;

import com.zalroro.news.newsroom.activity.bean.Special;

import java.io.Serializable;
import java.util.List;

/**
 * One newsroom post as the server sends it (Gson maps the fields by name). like_count, is_like,
 * comment_count, followCount and followFlag are also changed on the client after a like, comment
 * or follow.
 */
public class MineBean implements Serializable {

    private String id;
    private String cust_id;
    private String user_name;
    private String head_img_url;
    private String time;
    private String content;
    /**
     * Pictures are ImageBean entries. Because MineBean is Serializable, this list and topic must
     * hold serializable values for the post to be serialized.
     */
    private List<ImageBean> imgLs;
    private String senior_flag;
    private String title;
    private String banner_url;
    private String topic_id;
    private Special topic;
    private String check_status;
    private String statues;
    private String reason;
    private String is_check;
    /**
     * The counters are ints with setters, so the client can step them after a like, comment or
     * follow, while the matching flags is_like and followFlag are plain strings.
     */
    private int like_count;
    private String is_like;
    private int comment_count;
    private int followCount;
    private String followFlag;
    /**
     * Unlike the other counters, browser_count is kept as text and must be parsed before any
     * arithmetic.
     */
    private String browser_count;
    private String shareUrl;
    private String token;

    public String getId() {
        return id;
    }

    public String getCust_id() {
        return cust_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ImageBean> getImgLs() {
        return imgLs;
    }

    /**
     * setImgLs stores the caller's list itself, so later changes to that list show in the post.
     */
    public void setImgLs(List<ImageBean> imgLs) {
        this.imgLs = imgLs;
    }

    public String getSenior_flag() {
        return senior_flag;
    }

    public String getTitle() {
        return title;
    }

    public String getBanner_url() {
        return banner_url;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public Special getTopic() {
        return topic;
    }

    public String getCheck_status() {
        return check_status;
    }

    public String getStatues() {
        return statues;
    }

    public String getReason() {
        return reason;
    }

    public String getIs_check() {
        return is_check;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public String getFollowFlag() {
        return followFlag;
    }

    public void setFollowFlag(String followFlag) {
        this.followFlag = followFlag;
    }

    public String getBrowser_count() {
        return browser_count;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getToken() {
        return token;
    }
}
