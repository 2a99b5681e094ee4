/*
 * Holds the endpoint URLs that ApiTradeAssurance annotations and its worker use as the action of
 * each request.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance.sdk.api;

/**
 * Interface fields are implicitly public static final compile-time constants, which is what lets
 * them appear inside annotation values.
 */
public interface ApiTradeAssuranceConfig {
    public final static String _GET_ONE_USER_TRANSACTION_HISTORY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listTradeOrderWithBuyerSeller/74147";
    public final static String _GET_PRODUCT_SELECT_GROUPS = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierProductGroupsInfo/74147";
    /**
     * Shared by both product-list calls, by group and by keyword, so changing it moves both.
     */
    public final static String _GET_PRODUCT_SELECT_PRODUCTS = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSupplierProductsByGroup/74147";
    public final static String _GET_BAO_ORDER_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getBaoOrderList/74147";
    public final static String _GET_BAO_ORDER_DETAIL = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getBaoOrderDetail/74147";
    public final static String _GET_CHECK_BAO_SERVICE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkBaoService/74147"; // 检查用户是否进行了担保支付的设置
}
