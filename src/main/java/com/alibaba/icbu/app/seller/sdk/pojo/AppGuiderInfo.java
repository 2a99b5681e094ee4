package com.alibaba.icbu.app.seller.sdk.pojo;

/**
 * One image of a guide activity, as the server lists it in AppGuiderInfoEnvelop.
 */
public class AppGuiderInfo {
    String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
