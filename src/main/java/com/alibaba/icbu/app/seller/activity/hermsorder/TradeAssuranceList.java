/*
 * Serializable page of orders, holding the order entries along with total count and page figures.
 */
package com.alibaba.icbu.app.seller.activity.hermsorder;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeAssuranceList implements Serializable {
    public  int totalCount;
    public  int totalPage;
    public ArrayList<TradeAssuranceInfo> orderList;
}
