/*
 * Serializable product entry of an order, with its id, name and two price strings.
 */
package com.alibaba.icbu.app.seller.activity.hermsorder;

import java.io.Serializable;

public class TradeAssuranceProductInfo implements Serializable {
    public String productId;
    public String productName;
    public String totalPrice;
    public String totalPriceShown;
}
