/*
 * Serializable product entry for a coupon: subject, image, price text and product id, each with a
 * plain getter and setter.
 */
package com.alibaba.icbu.app.seller.api.response.entity;

import java.io.Serializable;

/**
 * 优惠卷产品
 *
 */
public class CouponProduct implements Serializable{
    private String subject;
    private String productImg;
    /**
     * Price is held only as a string; no separate number or currency is stored with it.
     */
    private String priceString;
    /**
     * A primitive long, so an unset id reads as 0 rather than null, unlike the three string
     * fields.
     */
    private long productId;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getPriceString() {
        return priceString;
    }

    public void setPriceString(String priceString) {
        this.priceString = priceString;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
