/*
 * Holds the gateway endpoint URLs used by the ApiSupplier annotations and the
 * ApiSupplier_ApiWorker requests; each is a compile-time constant, so annotations can refer to it.
 */
package com.alibaba.icbu.app.seller.api;

public class ApiSupplierConfig {
    //获取简版服务平台的营销产品列表
    public static final String _GET_MARKETING_PRODUCT_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMarketingProductList/74147";

    //卖家营销
    public static final String _CREATE_MARKETING_ACTIVITY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/createMarketingActivity/74147";
    /**
     * The SNS endpoints share the path form of the two above and differ only in the method
     * segment.
     */
    public static final String _SNS_ACCOUNT_BIND = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsAccountBind/74147";
    public static final String _SNS_MINISITE_INFO = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMinisiteInfo/74147";
    public static final String _SNS_ACCOUNT_BIND_BY_ACCESS_TOKEN = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsAccountBindByAccessToken/74147";
    public static final String _SNS_CHECK_ACCOUNT_BINDING_STATUS = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkSnsAccountBindingStatus/74147";
    /**
     * Used for the buyer profile call by both ApiSupplier and the worker.
     */
    public static final String _GET_MOBILE_BUSINESS_BUYER_PROFILE =
            "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMobileBusinessBuyerProfile/74147";

}
