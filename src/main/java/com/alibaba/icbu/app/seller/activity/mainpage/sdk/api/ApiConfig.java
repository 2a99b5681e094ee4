/*
 * Endpoint constants for the two requests declared in ApiHomePage: seller home page data and the
 * information URL.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.api;

public class ApiConfig {
    public static final String _SELLER_HOME_PAGE_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSellerHomePageData/20905";

    public static final String _SELLER_INFORMATION_URL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSellerInformationUrl/20905";

}
