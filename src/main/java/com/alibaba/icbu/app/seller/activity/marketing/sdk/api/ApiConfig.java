/*
 * Holds the gateway endpoint addresses as string constants: five for visitor-marketing calls and
 * two for SNS promotion calls. The API interfaces reference them in their URL annotations, so an
 * address is changed in one place for those interfaces.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.api;

public class ApiConfig {
    public static final String _GET_MARKETING_ACTIVITY_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMarketingActivityList/20905";
    public static final String _GET_MARKETING_ACTIVITY_DETAIL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMarketingActivityDetail/20905";
    public static final String _APPEND_USER_IN_MARKETING_ACTIVITY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/appendUserInMarketingActivity/20905";
    public static final String _CHECK_ACTIVITY_LIMIT_WITHDATA = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkActivityLimitWithData/20905";
    public static final String _GET_VISITOR_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getVisitorList/20905";

    // 动态推广列表页
    public static final String _SNS_POPULARIZE_LIST_PAGE_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSNSRecommendProductList/20905";
    /**
     * generateShortUrl in ApiSNSPopularizeListPage uses this constant. The worker class repeats
     * this address and the list-page address as literals, so a change here must be copied there.
     */
    public static final String _SNS_POPULARIZE_URL_LONG_TO_SHORT = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/generateShortUrl/20905";

}
