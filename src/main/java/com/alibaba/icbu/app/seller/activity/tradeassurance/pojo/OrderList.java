/*
 * Serializable holder for a list of trade-assurance order items, exposed both as a public field
 * and through a getter and setter.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.pojo;

import com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.pojo.OrderListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderList implements Serializable {

    public ArrayList<OrderListItem> orders;

    public ArrayList<OrderListItem> getOrders() {
        return orders;
    }

    public void setOrders(ArrayList<OrderListItem> orders) {
        this.orders = orders;
    }

}
