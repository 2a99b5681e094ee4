/*
 * Holds a company's minisite summary: supplier flags, years of membership, name, flag
 * abbreviation, logo and link. It extends BaseOceanHttpResponse, so it also carries that class's
 * fields.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.pojo;

import android.alibaba.support.ocean.BaseOceanHttpResponse;

import java.io.Serializable;

public class SNSMinisiteInfoEntity extends BaseOceanHttpResponse implements Serializable {

    private boolean baoEnable; //是否alibaba assurance产品

    private boolean companyEnable; //是否gold supplier

    /**
     * Defaults to 0 when the value is never set.
     */
    private int companyJoinYears;   //加入gold supplier的年数

    private String companyName; //公司名称

    /**
     * Read through getCountryAbbr; the value is stored exactly as it is set.
     */
    private String countryAbbr; //公司标签（用来显示国旗）

    private String companyIconUrl;    //logo

    private String url; //minisite链接

    /**
     * Unlike the other fields it is public and has no accessors, so callers read and write it
     * directly.
     */
    public boolean productExist;

    public boolean isBaoEnable() {
        return baoEnable;
    }

    public void setBaoEnable(boolean baoEnable) {
        this.baoEnable = baoEnable;
    }

    public boolean isCompanyEnable() {
        return companyEnable;
    }

    public void setCompanyEnable(boolean companyEnable) {
        this.companyEnable = companyEnable;
    }

    public int getCompanyJoinYears() {
        return companyJoinYears;
    }

    public void setCompanyJoinYears(int companyJoinYears) {
        this.companyJoinYears = companyJoinYears;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCountryAbbr() {
        return countryAbbr;
    }

    public void setCountryAbbr(String countryAbbr) {
        this.countryAbbr = countryAbbr;
    }

    public String getCompanyIconUrl() {
        return companyIconUrl;
    }

    public void setCompanyIconUrl(String companyIconUrl) {
        this.companyIconUrl = companyIconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
