/*
 * Parent card typed _TYPE_MARKETING that wraps the visitor-marketing card and SNS view passed to
 * its constructor, storing both references as given, null included.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardMarketing extends HomeCardBase {

    public HomeCardVisitorMarketing mHomeCardVisitorMarketing;
    public HomeCardSNSView mHomeCardSNSView;


    public HomeCardMarketing(HomeCardVisitorMarketing homeCardVisitorMarketing, HomeCardSNSView homeCardSNSView) {
        setCardType(_TYPE_MARKETING);

        mHomeCardSNSView = homeCardSNSView;
        mHomeCardVisitorMarketing = homeCardVisitorMarketing;

    }


}
