/*
 * Title card typed _TYPE_CARD_TYPE_TITLE that carries only a title string.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardTypeTitle extends HomeCardBase {

    public String TitleStringValue;

    public HomeCardTypeTitle() {
        setCardType(_TYPE_CARD_TYPE_TITLE);
    }

}
