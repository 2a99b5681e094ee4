/*
 * Serializable record for one trade assurance order: identifiers, price and status strings,
 * creation time, the seller company and its product list.
 */
package com.alibaba.icbu.app.seller.activity.hermsorder;

import java.io.Serializable;

public class TradeAssuranceInfo implements Serializable {
    public String orderId;
    public String orderPrice;
    public String orderStatusName;
    public String orderStatus;
    public boolean taOrder;
    public TradeAssuranceProductList productList;
    public long gmtCreate;
    public long companyId;
    public String companyName;
}
