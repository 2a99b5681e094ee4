/*
 * Holds one request-for-quotation list entry: an id, creation time, keyword, quantity range,
 * category and location fields, approval date and open and close times. Each field has a plain
 * getter and setter. The class is Serializable so that it can sit inside the Serializable list
 * that RFQListEntity holds.
 */
package com.alibaba.icbu.app.seller.activity.rfq.component;

import com.pnf.dex2jar3;

import java.io.Serializable;

public class RFQListContent implements Serializable {
    private int id;

    /**
     * Stored as a long, while openTime and closeTime are int and dateApproved is a String; this
     * class does no conversion between them.
     */
    private long gmtCreate;

    private String keyword;

    /**
     * No check keeps quantityMin at or below quantityMax; both setters store whatever value they
     * are given.
     */
    private int quantityMin;

    private int quantityMax;

    /**
     * categoryId and the category string are set separately, and nothing here keeps them
     * consistent.
     */
    private int categoryId;

    private int flagHeight;

    /**
     * Exposed as isNewbie rather than getNewbie, which follows the JavaBeans naming rule for
     * boolean properties.
     */
    private boolean newbie;

    private String region;

    private String country;

    private String category;

    private int openTime;

    private String dateApproved;

    private int closeTime;


    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public long getGmtCreate() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        return gmtCreate;
    }

    public void setGmtCreate(long gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getQuantityMin() {
        return quantityMin;
    }

    public void setQuantityMin(int quantityMin) {
        this.quantityMin = quantityMin;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getQuantityMax() {
        return quantityMax;
    }

    public void setQuantityMax(int quantityMax) {
        this.quantityMax = quantityMax;
    }

    public int getFlagHeight() {
        return flagHeight;
    }

    public void setFlagHeight(int flagHeight) {
        this.flagHeight = flagHeight;
    }

    public int getOpenTime() {
        return openTime;
    }

    public void setOpenTime(int openTime) {
        this.openTime = openTime;
    }

    public String getDateApproved() {
        return dateApproved;
    }

    public void setDateApproved(String dateApproved) {
        this.dateApproved = dateApproved;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(int closeTime) {
        this.closeTime = closeTime;
    }

    public boolean isNewbie() {
        return newbie;
    }

    public void setNewbie(boolean newbie) {
        this.newbie = newbie;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


}
