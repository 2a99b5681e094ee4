package com.alibaba.icbu.app.seller.activity.event;

import java.io.Serializable;

/**
 * One banner of the banner list: the picture it shows and the page a tap opens.
 */
public class Banner implements Serializable {
    private String picUrl;
    private String url;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
