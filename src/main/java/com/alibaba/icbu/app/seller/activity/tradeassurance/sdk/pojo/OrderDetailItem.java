/*
 * Holds one order's details as its setters fill them in: every field OrderListItem has, plus
 * notice, remark, a Buyer and grouped Terms. Being Serializable, it serializes only when the
 * buyer, the products, the terms and the list objects holding them serialize too.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The details of a trade assurance order.
 */
public class OrderDetailItem implements Serializable {

    /**
     * Zero until setOrderId runs, since a long field starts at 0.
     */
    private long orderId;
    private String status;
    private String statusText;
    /**
     * The price is kept as text, with its currency in a separate field; nothing here parses or
     * checks it.
     */
    private String orderPrice;
    private String orderPriceCurrency;
    /**
     * The creation time is kept as text, in whatever form it was set.
     */
    private String createTime;
    private String notice;
    private String remark;
    private Buyer buyer;
    /**
     * Both lists are stored and returned as the same reference, with no copy, so a caller's
     * changes show here; each is null until set.
     */
    private List<Product> products;
    private List<Terms> terms;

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

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Buyer getBuyer() {
        return buyer;
    }

    public void setBuyer(Buyer buyer) {
        this.buyer = buyer;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public List<Terms> getTerms() {
        return terms;
    }

    public void setTerms(List<Terms> terms) {
        this.terms = terms;
    }
}
