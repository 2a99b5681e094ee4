/*
 * A serializable holder of a quotation card's fields, all kept as strings, price and quantity
 * included.
 */
package android.alibaba.support.base.model;

import java.io.Serializable;

/**
 * 聊天中发送的报价卡片内容
 */
public class IMQuoteMessageInfo implements Serializable {

    public String quotationId;
    public String productTitle;
    public String fobPrice;
    public String quantity;
}
