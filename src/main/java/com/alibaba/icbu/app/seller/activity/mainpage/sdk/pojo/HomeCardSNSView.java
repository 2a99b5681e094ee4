/*
 * Holds only an SNS product count; unlike the cards, it has no card type.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardSNSView {

    public int snsProductNum;

}
