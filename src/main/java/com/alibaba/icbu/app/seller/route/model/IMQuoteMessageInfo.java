/*
 * JSON-mapped quote fields, all kept as strings, including the price and quantity.
 */
package com.alibaba.icbu.app.seller.route.model;

/**
 * function: 报价消息结构
 */
public class IMQuoteMessageInfo {
    public String quotationId;
    public String productTitle;
    public String fobPrice;
    public String quantity;
}
