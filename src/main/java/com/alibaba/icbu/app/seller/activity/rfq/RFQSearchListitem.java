/*
 * A mutable holder for one RFQ search row, filled through setters and read by the list adapter.
 * Every field is a plain value except the annex file list. That list is created with the item and
 * is final, and setAnnexFiles only appends to it, so getAnnexFiles always returns the same live
 * list.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo.RFQOpenMarketAnnexFiles;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the RFQ search list, as shown by RFQSearchListAdapter. getAnnexFiles never returns
 * null.
 */
public class RFQSearchListitem {

    private long id;
    private String rfqEncryId;
    private String title;
    private String info;
    private String timeLeft;
    private String date;
    private String availability;
    private String countryIconUrl;
    private String shortcutIconUrl;
    private boolean vipBuyer;
    private boolean autoTranslate;
    /**
     * Final and created with the item, so it is never null; setAnnexFiles adds to it rather than
     * replacing it.
     */
    private final ArrayList<RFQOpenMarketAnnexFiles> annexFiles = new ArrayList<RFQOpenMarketAnnexFiles>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRfqEncryId() {
        return rfqEncryId;
    }

    public void setRfqEncryId(String rfqEncryId) {
        this.rfqEncryId = rfqEncryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    /**
     * Sets the value getTimeLeft returns; callers reach it under the name seTimeLeft.
     */
    public void seTimeLeft(String timeLeft) {
        this.timeLeft = timeLeft;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvailability() {
        return availability;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getCountryIconUrl() {
        return countryIconUrl;
    }

    public void setCountryIconUrl(String countryIconUrl) {
        this.countryIconUrl = countryIconUrl;
    }

    public String getShortcutIconUrl() {
        return shortcutIconUrl;
    }

    public void setShortcutIconUrl(String shortcutIconUrl) {
        this.shortcutIconUrl = shortcutIconUrl;
    }

    public boolean isVipBuyer() {
        return vipBuyer;
    }

    public void setVipBuyer(boolean vipBuyer) {
        this.vipBuyer = vipBuyer;
    }

    public boolean isAutoTranslate() {
        return autoTranslate;
    }

    public void setAutoTranslate(boolean autoTranslate) {
        this.autoTranslate = autoTranslate;
    }

    /**
     * Returns the item's own list, not a copy, so a caller that changes it changes the item.
     */
    public ArrayList<RFQOpenMarketAnnexFiles> getAnnexFiles() {
        return annexFiles;
    }

    /**
     * Adds the given files to the list the item keeps.
     */
    public void setAnnexFiles(List<RFQOpenMarketAnnexFiles> files) {
        // Earlier files stay: two calls with [a] and then [b] leave [a, b]. Null is ignored.
        // Passing the item's own list is skipped, since adding the list to itself would double its
        // contents.
        if (files != null && files != annexFiles) {
            annexFiles.addAll(files);
        }
    }
}
