/*
 * Holds the order SDK's endpoint URLs as string constants. Each is built from one gateway root, a
 * fixed method path and an application key as the last path segment. Because _APP_KEY is a
 * compile-time int constant, these concatenations are constant expressions and can serve as
 * annotation values, as they do in ApiTradeAssurance.
 */
package android.alibaba.orders.sdk;

import android.alibaba.support.AppApiConfig;

public class ApiConfig {

    // APP KEY
    public static final int _APP_KEY = 0;

    /**
     * This is the root shared by every gateway URL below; editing it moves all of them together.
     */
    public static final String _OPEN_API_ROOT_SSL = "https://gateway.example/openapi/";

    // 域名地址
    public static final String _POST_PURPOSE_ORDER = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/placeOrderNew/" + _APP_KEY;

    // 域名地址
    public static final String _POST_PURPOSE_ORDER_IDENTITY = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/placePIOrder/" + _APP_KEY; //  共用pi和po参数,接口分开

    /**
     * Unlike its neighbours, this URL ends in AppApiConfig._APP_KEY_PROXY_SET rather than
     * _APP_KEY.
     */
    public static final String _TRADE_ASSURANCE_SECURITY_FILE = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/getTradeAssuranceSecurityFile/" + AppApiConfig._APP_KEY_PROXY_SET;

    public static final String _TA_ACTION_PROCESS = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/taActionProcess/" + _APP_KEY;

    // 获取支付详情地址
    public static final String _GET_VIEW_PAYMENT_DETAIL = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/getViewPaymentInfo/" + _APP_KEY;

    // 获得alipay签名
    public static final String _GET_ALIPAY_SIGNATURE = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/getAliPaySignature/" + _APP_KEY;

    public static final String _MESSAGE_BOX_TRADE_ASSURANCE_READ = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/readTradeAssuranceMessage/" + _APP_KEY;

    // TA 首页地址
    public static final String _LINK_TA_INTRODUCE = "https://activity.example/page/order-protection.html?1=1";

    /**
     * The two wholesale URLs follow the same root, path and key pattern; getWholesaleOrderDetail
     * and confirmWholesaleOrder are bound to them.
     */
    public static final String GET_WHOLESALE_ORDER_DETAIL = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/findMarketGoodsOrderDetail/" + _APP_KEY;

    public static final String CONFIRM_WHOLESALE_ORDER = _OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/confirmOrderForBuyer/" + _APP_KEY;
}
