/*
 * Holds an RFQ search result: totals and unread counters, a category breakdown, the RfqListItem
 * rows and an imageUrlPrefix.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RfqRequestListResult implements Serializable {
    public String imageUrlPrefix;
    public int totalItem;
    public int unreadMatchItem;
    public int unreadTodayItem;
    public int last24Item;
    public ArrayList<RfqCategoryItem> categoryList;
    public ArrayList<RfqListItem> requestList;

}
