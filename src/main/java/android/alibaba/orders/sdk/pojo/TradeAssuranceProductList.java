/*
 * Pairs a list of trade assurance products with a separate integer total count.
 */
package android.alibaba.orders.sdk.pojo;

import java.util.ArrayList;

public class TradeAssuranceProductList {

    public int totalCount;

    public ArrayList<TradeAssuranceProductInfo> productEntity;
}
