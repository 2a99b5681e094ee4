/*
 * Holds the endpoint URLs used by ApiInformationChannel. Each one is _DOMAIN followed by a fixed
 * path, so changing _DOMAIN moves all five endpoints.
 */
package com.alibaba.information.channel.sdk;

public class ApiConfig {

    /**
     * This must end with "/" because the paths are appended to it without a separator.
     */
    public static final String _DOMAIN = "https://gateway.example/openapi/";
    public static final String _MARKET_TRENDS_SUBSCRIBE = _DOMAIN + "param2/10/ali.intl.mobile/subscribeMarketTrendsCategory/74147";
    public static final String _MARKET_TRENDS_UNSUBSCRIBE = _DOMAIN + "param2/10/ali.intl.mobile/unsubscribeMarketTrendsCategory/74147";
    public static final String _GET_MARKET_TRENDS_INDEX = _DOMAIN + "param2/10/ali.intl.mobile/getMarketTrendIndex/74147";
    public static final String _GET_MARKET_TRENDS_DETAIL = _DOMAIN + "param2/10/ali.intl.mobile/getMarketTrendDetail/74147";
    public static final String _GET_MARKET_TRENDS_DETAIL_RECOMMEND_PRODUCTLIST = _DOMAIN + "param2/10/ali.intl.mobile/getMarketTrendDetailRecommendProductList/74147";

}
