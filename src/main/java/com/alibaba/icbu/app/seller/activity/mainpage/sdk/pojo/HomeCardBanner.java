/*
 * Banner card, typed _TYPE_BANNER by its constructor, holding its banner items plus a width and a
 * height.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

import java.util.ArrayList;

public class HomeCardBanner extends HomeCardBase {

    public int width;
    public int height;
    public ArrayList<HomeCardBannerItem> banners;

    public HomeCardBanner() {
        setCardType(_TYPE_BANNER);
    }
}
