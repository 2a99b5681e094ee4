package com.alibaba.android.intl.product.base.pojo;

/**
 * A product as a chat card shows it: id, title, picture, FOB price and its unit, and the minimum
 * order quantity (a decimal number as text).
 */
public class BulkProductInfo {
    public String productId;
    public String title;
    public String imageUrl;
    public String fobPrice;
    public String fobPriceUnit;
    public String minOrderQuantity;
}
