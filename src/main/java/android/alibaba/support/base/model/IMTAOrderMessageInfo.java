/*
 * A serializable holder of an order card's fields: prices are kept as strings, while the product
 * count is an int.
 */
package android.alibaba.support.base.model;

import java.io.Serializable;

/**
 * 聊天中发送的信保订单卡片内容
 */
public class IMTAOrderMessageInfo implements Serializable {

    public String orderId;
    public String orderEncryId;
    public String productTitle;
    public String totalPrice;
    public int orderProductCount;
    /**
     * 订单刚刚创建时为 true
     */
    public boolean onCreation;
    /**
     * 随订单卡片一起发送的文本
     */
    public String content;
}
