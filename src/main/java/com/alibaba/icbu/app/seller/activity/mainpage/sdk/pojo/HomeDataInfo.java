/*
 * Bundles the home-page data in one object, one field per card kind plus the SNS view; each card
 * field starts null until assigned, and isEqualsBefore starts false.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeDataInfo {

    public boolean isEqualsBefore = false;
    public HomeCardMyDataView myDataOverview;
    public HomeCardEmployee employeeCard;
    public HomeCardBusiness businessCard;
    public HomeCardP4P p4pCard;
    public HomeCardBanner bannerCard;
    public TradeAssuranceCard tradeAssuranceCard;
    public HomeCardOneTouch oneTouchCard; // 上线通
    public HomeCardVisitorMarketing visitorMarketingCard;
    public HomeCardRecommendRfq recommendCard;
    public HomeCardRecommendCourse courseCard;

    public HomeCardSNSView snsCard;
}
