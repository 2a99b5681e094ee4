/*
 * Holds one product line of an order as four strings, each set and read on its own; OrderListItem
 * and OrderDetailItem keep these in lists.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo;

import java.io.Serializable;

/**
 * A product line of a trade assurance order: name, unit price with its currency, and quantity.
 */
public class Product implements Serializable {

    /**
     * All four fields stay null until set.
     */
    private String productName;
    /**
     * Unit price and quantity are text, not numbers, and this class computes no total from them.
     */
    private String unitPrice;
    private String currency;
    private String quantity;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
