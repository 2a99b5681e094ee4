/*
 * Visitor-marketing card typed _TYPE_VISITOR_MARKETING, with a user count and a detail link.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

public class HomeCardVisitorMarketing extends HomeCardBase {

    public int marketableUserCount; // 访客用户数

    public String link; // 潜客营销详情链接

    public HomeCardVisitorMarketing() {
        setCardType(_TYPE_VISITOR_MARKETING);
    }


}
