/*
 * Holds the endpoint URL used by both the ApiInvestment annotation and ApiInvestment_ApiWorker.
 */
package com.alibaba.icbu.app.seller.activity.merchant.sdk.api;

public class InvestmentApiConfig {
    public static final String _GET_MOBILE_INVESTMENTLIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMobileInvestmentList/20905";
}
