/*
 * Serializable holder for a shop-exists flag and two URL strings.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.pojo;

import java.io.Serializable;

public class CompanyShopLinkMap implements Serializable {
    public boolean haveShop;
    public String url;
    public String homeUrl;
}
