/*
 * Plain mutable bean holding the display values of one RFQ row: title, info text, flag URL, dates,
 * read, marked and VIP flags, an id and an auto-translate flag. Each field has a getter and setter
 * pair with no checks.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

public class RFQListitem {
    /**
     * Strings stay null, flags stay false and id stays 0 until their setters run. Setters store
     * whatever they are given, null included.
     */
    private String title;
    private String rfq_info;
    private String country_icon_url;
    private String rfq_date_received;
    private String rfq_expire_after;
    private boolean read;
    private boolean marked;
    private boolean vip_buyer;
    private long id;
    private boolean rfq_auto_translate;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getRfq_info() {
        return rfq_info;
    }
    public void setRfq_info(String rfq_info) {
        this.rfq_info = rfq_info;
    }
    public String getCountry_icon_url() {
        return country_icon_url;
    }
    public void setCountry_icon_url(String country_icon_url) {
        this.country_icon_url = country_icon_url;
    }
    public String getRfq_date_received() {
        return rfq_date_received;
    }
    public void setRfq_date_received(String rfq_date_received) {
        this.rfq_date_received = rfq_date_received;
    }
    public String getRfq_expire_after() {
        return rfq_expire_after;
    }
    public void setRfq_expire_after(String rfq_expire_after) {
        this.rfq_expire_after = rfq_expire_after;
    }
    public boolean isRead() {
        return read;
    }
    public void setRead(boolean read) {
        this.read = read;
    }
    public boolean isMarked() {
        return marked;
    }
    public void setMarked(boolean marked) {
        this.marked = marked;
    }
    public boolean isVip_buyer() {
        return vip_buyer;
    }
    public void setVip_buyer(boolean vip_buyer) {
        this.vip_buyer = vip_buyer;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public boolean isRfq_auto_translate() {
        return rfq_auto_translate;
    }
    public void setRfq_auto_translate(boolean rfq_auto_translate) {
        this.rfq_auto_translate = rfq_auto_translate;
    }

}
