/*
 * Header card typed _TYPE_CARD_TYPE_HEAD, carrying an int image value, a title and a URL string.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardTypeHead extends HomeCardBase {


    public int ImageValue;
    public String TitleStringValue;
    public String UrlStringValue;

    public HomeCardTypeHead() {
        setCardType(_TYPE_CARD_TYPE_HEAD);
    }
}
