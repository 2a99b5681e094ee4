/*
 * P4P card typed _TYPE_P4P: seven-day exposure and hit counts, an expense amount and a link.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardP4P extends HomeCardBase {

    public int sevenDaysExp;

    public int sevenDaysHits;

    public double expense;

    public String link;

    public HomeCardP4P() {
        setCardType(_TYPE_P4P);
    }
}
