/*
 * Carries the shop tab's data: a display flag, value-for-money and search ranking figures, an API
 * success flag, a jump link, the shop name, days open and the star rating. The fields are public
 * as well as having accessors, so they can be read or written either way.
 */
package com.taobao.daldafen.icbu.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * 店铺 Tab 数据对象
 * 
 */
public class ShopWidgetEntity implements Serializable {

    /**
     * Starts false, so the area stays hidden unless it is set.
     */
    public boolean display; //  该区域是否显示

    /**
     * Primitive longs read 0 when unset, both here and for keywordRanking.
     */
    public long industryValue; // 性价比

    public long keywordRanking; // 搜索排名

    public boolean isApiSuccess; // api调用是否成功

    public String link; // 跳转链接

    public String shopName; // 店铺名称

    /**
     * Held as a String, so the day count is not parsed here.
     */
    public String shopOpenTime; // 店铺开店天数

    /**
     * Boxed, so null means no rating was set.
     */
    public Integer star; // 店铺星级

    static {
        ReportUtil.by(-1361382637);
        ReportUtil.by(1028243835);
    }

    public boolean isDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public long getIndustryValue() {
        return industryValue;
    }

    public void setIndustryValue(long industryValue) {
        this.industryValue = industryValue;
    }

    public long getKeywordRanking() {
        return keywordRanking;
    }

    public void setKeywordRanking(long keywordRanking) {
        this.keywordRanking = keywordRanking;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopOpenTime() {
        return shopOpenTime;
    }

    public void setShopOpenTime(String shopOpenTime) {
        this.shopOpenTime = shopOpenTime;
    }

    public boolean isApiSuccess() {
        return isApiSuccess;
    }

    public void setApiSuccess(boolean isApiSuccess) {
        this.isApiSuccess = isApiSuccess;
    }

}
