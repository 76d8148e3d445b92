package com.zalroro.news.bean;

import java.io.Serializable;

/**
 * One system message. Api reads it with Jackson, which rejects keys the bean does not know, so
 * these fields are exactly the keys the server sends.
 */
public class MessagesBean implements Serializable {

    private String id;
    private String title;
    private String time;
    private String author_name;
    private String author_img_url;
    private String image_url;
    private String is_read;
    private String m_type;
    private String link;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getAuthor_img_url() {
        return author_img_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getIs_read() {
        return is_read;
    }

    public String getM_type() {
        return m_type;
    }

    public String getLink() {
        return link;
    }
}
