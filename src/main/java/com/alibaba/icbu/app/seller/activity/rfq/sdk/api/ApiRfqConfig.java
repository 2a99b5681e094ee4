/*
 * Holds the request addresses for the RFQ features as public string constants. Every address uses
 * the same gateway path and differs only in the operation segment before the trailing number, so
 * callers pass these constants to their HTTP layer instead of building addresses themselves.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.api;

/**
 * Has only static constants and no state, so its members are read through the class name.
 */
public class ApiRfqConfig {

    /**
     * All constants end in the same trailing number, so a change to it must be made in each
     * string.
     */
    public static final String _POST_RFQ_QUOTATION = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postRfqQuotation/20905";

    public static final String _GET_PRODUCT_GROUP = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getProductGroup/20905";

    public static final String _GET_FIRST_CATEGORY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getFirstCategory/20905";

    public static final String _LIST_PRODUCTS_BY_QUERY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listProductsByQuery/20905";

    /**
     * Long addresses are split across two lines but stay plain string constants like the others.
     */
    public static final String _IS_ALLOW_CUSTOMIZED_RFQ_TAB =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/isAllowCustomizedRfqTab/20905";

    public static final String _GET_CUSTOMIZED_RFQ_LIST =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCustomizedRfqList/20905";

   // -----------rfq 询盘--------------------------------

    public static final String _SEARCH_RFQ_REQUEST ="https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/searchRfqRequest/20905";

    /**
     * This operation segment is rfqRequestSearch, while the constant above uses searchRfqRequest;
     * they name two separate operations, not aliases.
     */
    public static final String _GET_RFQ_REQUEST_SEARCH = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/rfqRequestSearch/20905";

    //     报价权限校验
    public static final String _GET_QUOTE_PERMIT =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkRfqPostAuth/20905";

    //    报价失败的原因--------------------------------
    public static final String _GET_RFQ_QUOTED_AUDIT_REASON =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRfqQuotedAuditReason/20905";

    //报价已报列表  ---------------------------------
    public static final String _RFQ_QUOTE_LIST_MANAGE_QUOTATION =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listManageQuotation/20905";

     /**
      * Takes a quote id to look up one quotation, unlike the list address above it.
      */
     public static final String _GET_FIND_QUOTATION_BY_QUOTE_ID =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/findQuotationByQuoteId/20905";

     public static final String _GET_RFQ_DETAIL =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRfqDetail/20905";

    //报价系统推荐列表  ---------市场------------------------------
     public static final String _LIST_RFQ_SYSTEM_RECOMMEND =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listRfq/20905";

    //自定义关键词列表 api
    public static final String GET_CUSTOM_SEARCH_LIST =
        "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getRfqKeyword/20905";

}
