/*
 * Stores a city and two text values as public fields that also have plain getters and setters, so
 * callers may use either path; nothing is parsed or checked here.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;

public class HotZoneTime implements Serializable {
    public String city;
    public String hm; //买家所在城市当前小时和分钟
    public String md;// 买家所在城市的当前日期 （月和日）


    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getHm() {
        return hm;
    }

    public void setHm(String hm) {
        this.hm = hm;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }
}
