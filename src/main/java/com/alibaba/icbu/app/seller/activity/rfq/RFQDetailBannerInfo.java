package com.alibaba.icbu.app.seller.activity.rfq;

/**
 * An image attached to an RFQ, shown in the detail page's pager: its file name and image url.
 */
public class RFQDetailBannerInfo {

    private final String name;
    private final String imgUrl;

    public RFQDetailBannerInfo(String name, String imgUrl) {
        this.name = name;
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
