/*
 * One banner entry: ScrollBanner loads imageUrl and hands the whole item to its click listener.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardBannerItem {
    public String action;

    public String imageUrl;
}
