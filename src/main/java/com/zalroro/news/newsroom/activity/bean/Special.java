/*
 * Holds one topic as fourteen text fields with getters only, so the values can only be set by
 * deserialization or reflection, which set fields directly.
 */
package com.zalroro.news.newsroom.activity.bean;

import java.io.Serializable;

/**
 * A topic (专题) as the server sends it (Gson maps the fields by name).
 */
public class Special implements Serializable {

    /**
     * Field names mix snake_case and camelCase; each must equal its JSON key exactly, since no
     * name annotations map them.
     */
    private String topic_id;
    private String topic_title;
    private String topic_desc;
    private String topic_icon;
    private String topic_owner;
    private String nick_name;
    private String time;
    private String check_status;
    private String check_reason;
    private String stick_topic;
    /**
     * Counts and check_status arrive as text, so callers must parse them and handle null or
     * non-numeric values.
     */
    private String followCount;
    private String like_count;
    private String comment_count;
    /**
     * Serializable lets a whole topic be written with Java serialization, since every field is a
     * String.
     */
    private String shareUrl;

    public String getTopic_id() {
        return topic_id;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public String getTopic_desc() {
        return topic_desc;
    }

    public String getTopic_icon() {
        return topic_icon;
    }

    public String getTopic_owner() {
        return topic_owner;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getTime() {
        return time;
    }

    public String getCheck_status() {
        return check_status;
    }

    public String getCheck_reason() {
        return check_reason;
    }

    public String getStick_topic() {
        return stick_topic;
    }

    public String getFollowCount() {
        return followCount;
    }

    public String getLike_count() {
        return like_count;
    }

    public String getComment_count() {
        return comment_count;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
