/*
 * Trade-assurance order card typed _TYPE_TA_ORDER, with to-pay, to-ship and to-do counts and a
 * link.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class TradeAssuranceCard extends HomeCardBase {
    public String link;

    public int toPay;

    public int toShip;

    public int toDo;

    public TradeAssuranceCard() {
        setCardType(_TYPE_TA_ORDER);
    }

}
