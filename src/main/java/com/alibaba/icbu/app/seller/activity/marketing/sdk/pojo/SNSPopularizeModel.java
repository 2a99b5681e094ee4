package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;

/**
 * A product recommended for promotion on social networks: its subject, image, price range with
 * currency, source and jump links, and id.
 */
public class SNSPopularizeModel implements Serializable {

    private String productId;
    private String subject;
    private String imageUrl;
    private String priceRange;
    private String moneyType;
    private String srcUrl;
    private String jumpLink;

    public String getProductId() {
        return productId;
    }

    public String getSubject() {
        return subject;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPriceRange() {
        return priceRange;
    }

    public String getMoneyType() {
        return moneyType;
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public String getJumpLink() {
        return jumpLink;
    }
}
