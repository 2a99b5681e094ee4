/*
 * Business card typed _TYPE_BUSINESS, holding quotation, RFQ and inquiry counts, each paired with
 * a link string.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardBusiness extends HomeCardBase {

    public int quotation;

    public String quotationLink;

    public boolean quotationActive;

    public int rfq;

    public String rfqLink;

    public int inquirues;

    public String inquiruesLink;


    public HomeCardBusiness() {
        setCardType(_TYPE_BUSINESS);
    }

}
