/*
 * Serializable product list of an order: a total count plus the product entries.
 */
package com.alibaba.icbu.app.seller.activity.hermsorder;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeAssuranceProductList  implements Serializable{
    public int totalCount;
    public ArrayList<TradeAssuranceProductInfo> productEntity;
}
