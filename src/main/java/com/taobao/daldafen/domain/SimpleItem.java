/*
 * Holds the fields of one listed goods item as a plain serializable bean. Each getter returns what
 * its setter last stored, with no checks and no derived values.
 */
package com.taobao.daldafen.domain;

import java.io.Serializable;

/**
 * One goods item as the goods picker lists it: id, links, price and sales, and the recommendation marks and counts of the recommend list.
 */
public class SimpleItem implements Serializable {

    /**
     * The serialized form is tied to this value. Old serialized data still reads after fields are
     * added or removed as long as this stays the same, with missing fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;

    private long itemId;
    private String title;
    private String detailUrl;
    private String picUrl;
    /**
     * Price is kept as text, not a number, so it is stored with whatever formatting it arrives in
     * and no arithmetic is done on it here.
     */
    private String price;
    private int soldQuantity;
    /**
     * The two recommend marks are independent booleans. Nothing here keeps them consistent with
     * each other or with recommendCnt.
     */
    private boolean recommend;
    private boolean selfRecommend;
    private int recommendCnt;
    /**
     * Stored as given, with no range check. Like the counts, it reads 0 until set.
     */
    private double buyRate;
    private int clickCnt;

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getSoldQuantity() {
        return soldQuantity;
    }

    public void setSoldQuantity(int soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public boolean isSelfRecommend() {
        return selfRecommend;
    }

    public void setSelfRecommend(boolean selfRecommend) {
        this.selfRecommend = selfRecommend;
    }

    public int getRecommendCnt() {
        return recommendCnt;
    }

    public void setRecommendCnt(int recommendCnt) {
        this.recommendCnt = recommendCnt;
    }

    public double getBuyRate() {
        return buyRate;
    }

    public void setBuyRate(double buyRate) {
        this.buyRate = buyRate;
    }

    public int getClickCnt() {
        return clickCnt;
    }

    public void setClickCnt(int clickCnt) {
        this.clickCnt = clickCnt;
    }
}
