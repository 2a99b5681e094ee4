/*
 * Serializable data holder for RFQ results. It holds the list of requests plus several counters
 * and an image URL prefix, and exposes each one through a plain getter and setter.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RFQEntity implements Serializable {
    /**
     * Starts as an empty list, so the getter returns non-null unless a setter call passes null.
     * Java serialization also requires every element to be serializable when this object is
     * written out.
     */
    private List<RFQRequestList> requestList = new ArrayList<RFQRequestList>();
    // 未查看参与的询盘个数
    private int unreadMatchItem;
    // 命中询盘个数
    private int totalItem;
    // 最近收到询盘
    private int unreadTodayItem;
    // 最近24小时个数
    private int last24Item;
    // 图片的Url
    private String imageUrlPrefix;

    public List<RFQRequestList> getRequestList() {
        return requestList;
    }

    public void setRequestList(List<RFQRequestList> requestList) {
        this.requestList = requestList;
    }

    public int getUnreadMatchItem() {
        return unreadMatchItem;
    }

    public void setUnreadMatchItem(int unreadMatchItem) {
        this.unreadMatchItem = unreadMatchItem;
    }

    public int getTotalItem() {
        return totalItem;
    }

    public void setTotalItem(int totalItem) {
        this.totalItem = totalItem;
    }

    public int getUnreadTodayItem() {
        return unreadTodayItem;
    }

    public void setUnreadTodayItem(int unreadTodayItem) {
        this.unreadTodayItem = unreadTodayItem;
    }

    public int getLast24Item() {
        return last24Item;
    }

    public void setLast24Item(int last24Item) {
        this.last24Item = last24Item;
    }

    public String getImageUrlPrefix() {
        return imageUrlPrefix;
    }

    public void setImageUrlPrefix(String imageUrlPrefix) {
        this.imageUrlPrefix = imageUrlPrefix;
    }

}
