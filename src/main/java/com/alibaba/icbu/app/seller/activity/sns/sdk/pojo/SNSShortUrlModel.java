package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import java.io.Serializable;

/**
 * The short link the server made for a long one.
 */
public class SNSShortUrlModel implements Serializable {

    private String shortUrl;

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}
