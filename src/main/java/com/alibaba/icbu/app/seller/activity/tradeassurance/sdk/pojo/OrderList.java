/*
 * Serializable holder for the entries of an order list; BizTradeAssurance reads the order list
 * response body into it.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单列表
 */
public class OrderList implements Serializable {

    public ArrayList<OrderListItem> orders;

    public ArrayList<OrderListItem> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderListItem> orders) {
        this.orders = orders;
    }
}
