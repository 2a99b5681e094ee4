/*
 * Holds one row of the order list, set and read field by field: id, status code with its display
 * text, price with currency, creation time and products. It has the same fields as
 * OrderDetailItem, minus notice, remark, buyer and terms.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * One order of the trade assurance order list.
 */
public class OrderListItem implements Serializable {

    /**
     * Zero until set, as for any long field.
     */
    private long orderId;
    private String status;
    private String statusText;
    /**
     * Price and currency are separate strings; no numeric check happens here.
     */
    private String orderPrice;
    private String orderPriceCurrency;
    private String createTime;
    /**
     * The given list itself is kept and returned, uncopied; null until set.
     */
    private List<Product> products;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(String orderPrice) {
        this.orderPrice = orderPrice;
    }

    public String getOrderPriceCurrency() {
        return orderPriceCurrency;
    }

    public void setOrderPriceCurrency(String orderPriceCurrency) {
        this.orderPriceCurrency = orderPriceCurrency;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }
}
