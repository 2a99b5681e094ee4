/*
 * Extends SimpleItem with the extra fields of a footprint item. All the fields are protected so
 * subclasses can reach them, and each has a plain getter and setter with no checks. Prices and
 * flags are Strings that stay null until set. Ids, category numbers, time, source and monthly
 * sales are longs that default to 0. Accessor names keep the underscores of their fields, as in
 * getSeller_id and setMonth_sale.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

/**
 * 淘宝足迹的item
 */
public class FootprintItem extends SimpleItem {
    protected long cat1;
    protected long time;
    /**
     * The price is kept as a String rather than a number, so its text is held exactly as given. It
     * needs parsing before any arithmetic, and null means it was never set.
     */
    protected String d12_price;
    protected long seller_id;
    protected long user_id;
    protected long cat_id;
    protected String d12_flag;
    /**
     * Like the other long fields, src cannot be null, so an unset value and a real 0 look the
     * same.
     */
    protected long src;
    protected String ump_price;
    protected long month_sale;
    protected String mobile_price;

    static {
        ReportUtil.by(-1633182124);
    }

    public long getCat1() {
        return cat1;
    }

    public void setCat1(long cat1) {
        this.cat1 = cat1;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getD12_price() {
        return d12_price;
    }

    public void setD12_price(String d12_price) {
        this.d12_price = d12_price;
    }

    public long getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(long seller_id) {
        this.seller_id = seller_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getCat_id() {
        return cat_id;
    }

    public void setCat_id(long cat_id) {
        this.cat_id = cat_id;
    }

    public String getD12_flag() {
        return d12_flag;
    }

    public void setD12_flag(String d12_flag) {
        this.d12_flag = d12_flag;
    }

    public long getSrc() {
        return src;
    }

    public void setSrc(long src) {
        this.src = src;
    }

    public String getUmp_price() {
        return ump_price;
    }

    public void setUmp_price(String ump_price) {
        this.ump_price = ump_price;
    }

    public long getMonth_sale() {
        return month_sale;
    }

    public void setMonth_sale(long month_sale) {
        this.month_sale = month_sale;
    }

    public String getMobile_price() {
        return mobile_price;
    }

    public void setMobile_price(String mobile_price) {
        this.mobile_price = mobile_price;
    }
}
