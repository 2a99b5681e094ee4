/*
 * Serializable value object for one sourcing offer shown in search results. It holds the offer's
 * id, picture URL, title, price text, profit rate text and its monthly and shop sales counts. Its
 * Unique identity is the offer id, which SearchGoodsWrapper also uses to build the offer's
 * detail-page URL.
 */
package com.taobao.daldafen.module.search.domain;

import com.alibaba.icbu.alisupplier.coreapi.system.service.Unique;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * 货源
 */
public class GoodsResourse implements Unique, Serializable{
    private String id;//货源id
    private String offerPicUrl;//货源图片
    private String simpleSubject;//货源标题
    /**
     * Price and profit rate are kept as display text rather than numbers; the search row shows
     * them as received, using 0 for a blank profit.
     */
    private String price;//货源价格
    private String tbProfit;//货源利润率
    private int tbMonthSales;//货源月销量
    private int tbShopSales;//货源件的店铺销量

    static {
        ReportUtil.by(-1038476998);
        ReportUtil.by(1028243835);
        ReportUtil.by(-1581123503);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the raw id, so offers with equal ids share one unique key, and a null id gives a
     * null key.
     */
    @Override
    public String genUniqueId() {
        return id;
    }

    public String getOfferPicUrl() {
        return offerPicUrl;
    }

    public void setOfferPicUrl(String offerPicUrl) {
        this.offerPicUrl = offerPicUrl;
    }

    public String getSimpleSubject() {
        return simpleSubject;
    }

    public void setSimpleSubject(String simpleSubject) {
        this.simpleSubject = simpleSubject;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTbProfit() {
        return tbProfit;
    }

    public void setTbProfit(String tbProfit) {
        this.tbProfit = tbProfit;
    }

    public int getTbMonthSales() {
        return tbMonthSales;
    }

    public void setTbMonthSales(int tbMonthSales) {
        this.tbMonthSales = tbMonthSales;
    }

    public int getTbShopSales() {
        return tbShopSales;
    }

    public void setTbShopSales(int tbShopSales) {
        this.tbShopSales = tbShopSales;
    }
}
