/*
 * Carries the id, subject and image URL of one recommended product; AdapterTrendDetail shows it as
 * a product row, loads the image and passes the id to jumpToProduct on a tap.
 */
package com.alibaba.information.channel.sdk.pojo.trendDetail;

/**
 * A product recommended in a category's trend detail.
 */
public class ProductsResult extends TrendDetailInfo {

    private String productId;
    private String subject;
    private String imageUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
