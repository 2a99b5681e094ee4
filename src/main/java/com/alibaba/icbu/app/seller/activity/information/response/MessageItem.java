package com.alibaba.icbu.app.seller.activity.information.response;

import java.io.Serializable;

/**
 * One item of an information message: the article id that a tap opens, its title, picture and
 * text.
 */
public class MessageItem implements Serializable {
    private long id;
    private String title;
    private String pictureUrl;
    private String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
