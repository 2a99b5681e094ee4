/*
 * One investment row: display subject, icon URL, activity period, detail page URL and id, all
 * strings.
 */
package com.alibaba.icbu.app.seller.activity.merchant.sdk.pojo;

public class InvestmentItem {
    public String subject;
    public String iconUrl;
    public String activityPeriod;
    public String detailPageUrl;
    public String investmentId;
}
