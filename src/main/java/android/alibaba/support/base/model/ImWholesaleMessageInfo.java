/*
 * A serializable holder of only the two order identifiers of a wholesale card.
 */
package android.alibaba.support.base.model;

import java.io.Serializable;

/**
 * 聊天中发送的小额批发订单卡片内容
 */
public class ImWholesaleMessageInfo implements Serializable {

    public String orderId;
    public String orderEncryId;
}
