/*
 * A list of shipment summaries, with total holding the count reported alongside it.
 */
package com.alibaba.icbu.app.seller.activity.express;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单快递摘要列表
 */
public class MyExpressList implements Serializable {
    public ArrayList<MyExpressInfo> express;
    public int total;       //快递摘要总数
}
