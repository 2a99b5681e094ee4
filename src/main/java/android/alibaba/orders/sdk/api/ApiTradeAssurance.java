/*
 * Declares the remote trade-assurance calls as bodiless methods whose annotations describe each
 * request. A method either names an RPC through @RpcRequestAnno (apiName plus namespace) or gives
 * an explicit @_HTTP_URL from ApiConfig, plus @_HTTP_URL_DEFAULT for default parameters. Every
 * method is signed with OceanApiSignature, and each argument is sent under its @_HTTP_PARAM name,
 * which can differ from the Java name. Results come back in an OceanServerResponse, typed where a
 * body is expected and raw where only the envelope matters. Every RPC-style method sets needAuth
 * except getTASupplierInfo, which also takes no access token. The trailing constants and
 * SOURCE-only markers supply the fixed values used when creating PI or PO orders and when fetching
 * quantity units.
 */
package android.alibaba.orders.sdk.api;

import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.orders.sdk.ApiConfig;
import android.alibaba.orders.sdk.pojo.BuyingRequestQuantityUnit;
import android.alibaba.orders.sdk.pojo.OrderAlipaySignature;
import android.alibaba.orders.sdk.pojo.PIorPICreateResult;
import android.alibaba.orders.sdk.pojo.POResult;
import android.alibaba.orders.sdk.pojo.TASupplierInfo;
import android.alibaba.orders.sdk.pojo.TradeActionResult;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;
import android.alibaba.orders.sdk.pojo.TradeAssuranceOrderDetailModel;
import android.alibaba.orders.sdk.pojo.ViewPaymentDetail;
import android.alibaba.orders.sdk.pojo.WholesaleOrderDetail;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Function    :  trade assurance api
 */
public interface ApiTradeAssurance {

    // 获取交易保障列表
    @RpcRequestAnno(apiName = "queryTradeOrderList", namespace = "trade", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TradeAssuranceListModel> listTradeAssurance(@_HTTP_PARAM("access_token") String accessToken,
                                                                    @_HTTP_PARAM("orderType") String orderType,
                                                                    @_HTTP_PARAM("queryedLoginId") String queryedLoginId,
                                                                    @_HTTP_PARAM("limit") int limit,
                                                                    @_HTTP_PARAM("page") int page,
                                                                    @_HTTP_PARAM("status") String status,
                                                                    @_HTTP_PARAM("sellerTodo") String sellerTodo,
                                                                    @_HTTP_PARAM("buyerTodo") String buyerTodo) throws InvokeException, ServerStatusException;

    // 获取交易保障订单详情
    @RpcRequestAnno(apiName = "queryDetail", namespace = "trade", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TradeAssuranceOrderDetailModel> getOrderDetail(@_HTTP_PARAM("access_token") String accessToken,
                                                                       @_HTTP_PARAM("tradeId") String trade_id,
                                                                       @_HTTP_PARAM("encryptTradeId") String enc_id,
                                                                       @_HTTP_PARAM("businessType") String businessType) throws InvokeException, ServerStatusException;

    // 根据当前的状态触发不同的动作
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._TA_ACTION_PROCESS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse getTradeAssuranceActionProcess(@_HTTP_PARAM("orderId") String orderId,
                                                       @_HTTP_PARAM("orderEncryId") String orderEncryId,
                                                       @_HTTP_PARAM("actionType") String actionType,
                                                       @_HTTP_PARAM("contractVersion") String contractVersion,
                                                       @_HTTP_PARAM("strCouponList") String strCouponList,
                                                       @_HTTP_PARAM("access_token") String accessToken,
                                                       @_HTTP_PARAM("_aop_nonce") String staticNonce,
                                                       @_HTTP_PARAM("umidToken") String umidToken,
                                                       @_HTTP_PARAM("uaToken") String uaToken,
                                                       @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp) throws InvokeException, ServerStatusException;

    // 新接口tradeAction
    @RpcRequestAnno(apiName = "action", namespace = "trade", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TradeActionResult> tradeAction(@_HTTP_PARAM("access_token") String accessToken,
                                                       @_HTTP_PARAM("tradeId") String trade_id,
                                                       @_HTTP_PARAM("encryptTradeId") String enc_id,
                                                       @_HTTP_PARAM("actionName") String actionName,
                                                       @_HTTP_PARAM("contractVersion") String contractVersion,
                                                       @_HTTP_PARAM("umidToken") String umidToken,
                                                       @_HTTP_PARAM("uaToken") String uaToken,
                                                       @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                       @_HTTP_PARAM("_aop_nonce") String staticNonce) throws InvokeException, ServerStatusException;

    // TradeInvoke接口
    @RpcRequestAnno(apiName = "invoke", namespace = "trade", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TradeActionResult> tradeActionInvoke(@_HTTP_PARAM("access_token") String accessToken,
                                                             @_HTTP_PARAM("tradeId") String trade_id,
                                                             @_HTTP_PARAM("encryptTradeId") String enc_id,
                                                             @_HTTP_PARAM("name") String name,
                                                             @_HTTP_PARAM("umidToken") String umidToken,
                                                             @_HTTP_PARAM("uaToken") String uaToken,
                                                             @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                             @_HTTP_PARAM("_aop_nonce") String staticNonce,
                                                             @_HTTP_PARAM("properties") String properties) throws InvokeException, ServerStatusException;


    // 获取ta的数量单位
    @RpcRequestAnno(apiName = "listProductUnitByPlatformType", namespace = "trade", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<BuyingRequestQuantityUnit> getTradeAssuranceQuantityUnit(@_HTTP_PARAM("access_token") String accessToken,
                                                                                 @_HTTP_PARAM("platformType") String platformType) throws InvokeException, ServerStatusException;


    // 获取ta提供的后台的配置的支持运送的方式
    @RpcRequestAnno(apiName = "getShippingMethods", namespace = "trade", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> getTradeAssuranceShippingMehtodTradeTerms(@_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;

    // 获取ta提供的后台的配置的是否支持优惠卷，是否支持使用supplier loginId作为参数
    @RpcRequestAnno(apiName = "calculatePlatformCouponPromotion", namespace = "mobile", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<Boolean> calculatePlatformCouponPromotion(@_HTTP_PARAM("access_token") String access_token,
                                                                  @_HTTP_PARAM("supplierLoginId") String loginId) throws InvokeException, ServerStatusException;

    // 获取支付详情
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._GET_VIEW_PAYMENT_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ViewPaymentDetail> getViewPaymentDetail(@_HTTP_PARAM("access_token") String accessToken,
                                                                @_HTTP_PARAM("orderId") String orderID,
                                                                @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;


    /**
     * This sends the caller's orders as a single orderList string, so several orders must already
     * be encoded into that one value. Unlike getViewPaymentDetail, it passes no explicit appkey
     * parameter; the key appears only in the URL path and in whatever the default-params class
     * adds.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._GET_ALIPAY_SIGNATURE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OrderAlipaySignature> getAliPaySignature(@_HTTP_PARAM("access_token") String accessToken,
                                                                 @_HTTP_PARAM("orderList") String orderList) throws InvokeException, ServerStatusException;


    /**
     * This is the only GET request in the interface; all other methods POST. It returns an untyped
     * response, so callers can judge the outcome only from the envelope and not from a parsed
     * body.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiConfig._MESSAGE_BOX_TRADE_ASSURANCE_READ)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse readTradeAssuranceMessage(@_HTTP_PARAM("access_token") String accessToken,
                                                  @_HTTP_PARAM("tradeAssuranceMessageId") String messageId,
                                                  @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    // 获取联系人信息
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._OPEN_API_ROOT_SSL + "param2/10/ali.intl.mobile/getAccountInfoByRelationNew/" + ApiConfig._APP_KEY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ContactInfo> onMemberAskRelatedAccountInfoNew(@_HTTP_PARAM("targetMemberSeq") String memberId,
                                                                      @_HTTP_PARAM("access_token") String accountToken,
                                                                      @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;


    /**
     * This posts a purpose order with product, price, quantity, shipping, payment-term and buyer
     * contact fields, nearly all as strings; isPostCargoReal is an int and actionTimeStamp a long.
     * The Java name supplierLogin travels as "supplierAccountId". Like tradeAction,
     * tradeActionInvoke, postPurposeOrderIdentity and createPIorPOOrder, it also carries
     * umidToken, uaToken, an action timestamp and an _aop_nonce alongside the access token.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._POST_PURPOSE_ORDER)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<POResult> postPurposeOrder(@_HTTP_PARAM("productId") String productId,
                                                   @_HTTP_PARAM("supplierAccountId") String supplierLogin,
                                                   @_HTTP_PARAM("companyId") String companyId,
                                                   @_HTTP_PARAM("productName") String productName,
                                                   @_HTTP_PARAM("unitPrice") String unitPrice,
                                                   @_HTTP_PARAM("quantityUnit") String quantityUnit,
                                                   @_HTTP_PARAM("quantity") String quantity,
                                                   @_HTTP_PARAM("isPostCargoReal") int isPostCargoReal,
                                                   @_HTTP_PARAM("shippingMethod") String shippingMethod,
                                                   @_HTTP_PARAM("tradeTerms") String tradeTerms,
                                                   @_HTTP_PARAM("initialPayment") String initialPayment,
                                                   @_HTTP_PARAM("specificDateShip") String specificDateShip,
                                                   @_HTTP_PARAM("daysAfterShip") String daysAfterShip,
                                                   @_HTTP_PARAM("buyerFirstName") String buyerFirstName,
                                                   @_HTTP_PARAM("buyerLastName") String buyerLastName,
                                                   @_HTTP_PARAM("buyerCompanyName") String buyerCompanyName,
                                                   @_HTTP_PARAM("buyerPhoneCountryCode") String buyerPhoneCountryCode,
                                                   @_HTTP_PARAM("buyerAreaCode") String buyerAreaCode,
                                                   @_HTTP_PARAM("buyerPhoneNumber") String buyerPhoneNumber,
                                                   @_HTTP_PARAM("buyerMobileCountryCode") String buyerMobileCountryCode,
                                                   @_HTTP_PARAM("buyerMobileNumber") String buyerMobileNumber,
                                                   @_HTTP_PARAM("umidToken") String umidToken,
                                                   @_HTTP_PARAM("uaToken") String uaToken,
                                                   @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                   @_HTTP_PARAM("_aop_nonce") String staticNonce,
                                                   @_HTTP_PARAM("access_token") String token) throws InvokeException, ServerStatusException;

    /**
     * This returns an untyped response, so only the envelope reports success. The wire keys are
     * taken exactly from the annotations: the amount key is spelled blancePayment, and the Java
     * attachments argument is sent as the singular "attachment". Renaming either annotation value
     * changes the key the server receives.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._POST_PURPOSE_ORDER_IDENTITY)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse postPurposeOrderIdentity(@_HTTP_PARAM("productName") String productName,
                                                 @_HTTP_PARAM("supplierEmail") String supplierEmail,
                                                 @_HTTP_PARAM("totalAmount") String totalAmount,
                                                 @_HTTP_PARAM("initialPayment") String initialPayment,
                                                 @_HTTP_PARAM("blancePayment") String blancePayment,
                                                 @_HTTP_PARAM("balanceAssuranceAmount") String balanceAssuranceAmount,
                                                 @_HTTP_PARAM("qualitySafeType") String qualitySafeType,
                                                 @_HTTP_PARAM("attachment") String attachments,
                                                 @_HTTP_PARAM("umidToken") String umidToken,
                                                 @_HTTP_PARAM("uaToken") String uaToken,
                                                 @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                 @_HTTP_PARAM("_aop_nonce") String staticNonce,
                                                 @_HTTP_PARAM("access_token") String token) throws InvokeException, ServerStatusException;


    // 获取卖家相关静态信息包括服务几个方面的等级介绍
    @RpcRequestAnno(apiName = "getTASupplierInfo", namespace = "trade", isQuake = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TASupplierInfo> getTASupplierInfo(@_HTTP_PARAM("productId") String product_id,
                                                          @_HTTP_PARAM("supplierAccountId") String supplierAccountId,
                                                          @_HTTP_PARAM("companyId") String companyId,
                                                          @_HTTP_PARAM("supplierEmail") String supplierEmail) throws InvokeException, ServerStatusException;

    /**
     * This identifies the order by both its plain orderId and its orderEncryId, the same pair used
     * by getTradeAssuranceActionProcess and confirmWholesaleOrder. It also sends appkey as an
     * explicit int parameter, on top of the key already in the URL path.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig.GET_WHOLESALE_ORDER_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<WholesaleOrderDetail> getWholesaleOrderDetail(@_HTTP_PARAM("access_token") String accessToken,
                                                                      @_HTTP_PARAM("orderId") String orderId,
                                                                      @_HTTP_PARAM("orderEncryId") String orderEncryId,
                                                                      @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    /**
     * This takes the same four parameters as getWholesaleOrderDetail but posts to the confirm URL.
     * Its result is untyped, so callers see only the envelope and no confirmed-order body.
     */
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig.CONFIRM_WHOLESALE_ORDER)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse confirmWholesaleOrder(@_HTTP_PARAM("access_token") String accessToken,
                                              @_HTTP_PARAM("orderId") String orderId,
                                              @_HTTP_PARAM("orderEncryId") String orderEncryId,
                                              @_HTTP_PARAM("appkey") int appkey) throws InvokeException, ServerStatusException;

    @RpcRequestAnno(apiName = "submitOrder", namespace = "trade", isQuake = true, needAuth = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PIorPICreateResult> createPIorPOOrder(@_HTTP_PARAM("access_token") String accessToken,
                                                              @_HTTP_PARAM("web") boolean web,
                                                              @_HTTP_PARAM("type") @CreateType String type,
                                                              @_HTTP_PARAM("status") @CreateStatus String status,
                                                              @_HTTP_PARAM("participants") String participants,
                                                              @_HTTP_PARAM("tradeTerms") String tradeTerms,
                                                              @_HTTP_PARAM("source") String source,
                                                              @_HTTP_PARAM("businessType") @CreateBiz String poOrPiBiz,
                                                              @_HTTP_PARAM("channelType") String channel,
                                                              @_HTTP_PARAM("bizCode") String certificatedValue,
                                                              @_HTTP_PARAM("tracelog") @TraceLog String traceLog,
                                                              @_HTTP_PARAM("platform") String platform,
                                                              @_HTTP_PARAM("umidToken") String umidName,
                                                              @_HTTP_PARAM("uaToken") String uaToken,
                                                              @_HTTP_PARAM("actionTimeStamp") long actionTimeStamp,
                                                              @_HTTP_PARAM("_aop_nonce") String aoopNonce) throws InvokeException, ServerStatusException;

    /**
     * Like every field of this interface, it is implicitly public static final, which makes it a
     * compile-time constant usable in annotation values and switch cases.
     */
    String TRADE_PLATFORM = "trade_platform";

    //  androidPoOrder
    String CREATE_TRACE_LOG_PO_ANDROID = "androidPoOrder";

    //  androidPiOrder
    String CREATE_TRACE_LOG_PI_ANDROID = "androidPiOrder";

    /**
     * This is one business-type string shared by PI and PO orders; unlike the BIZ codes further
     * down, it has no separate PI and PO values.
     */
    String CREATE_PI_OR_PO_BUSINESS_TYPE = "trade_assurance";

    /**
     * The ONLINE and OFFLINE type values are upper case, while the status, role and source values
     * here are lower case; keep the exact spelling when editing.
     */
    String CREATE_PI_OR_PO_TYPE_ONLINE = "ONLINE";

    String CREATE_PI_OR_PO_TYPE_OFFLINE = "OFFLINE";  //  线下支付

    /**
     * Compare CREATE_PI_OR_PI_STATUS below: the two status names differ by one letter (PO vs PI)
     * but hold different values, "buyer_intention" here and "buyer_confirmed" there, so they are
     * easy to swap by mistake.
     */
    String CREATE_PI_OR_PO_STATUS = "buyer_intention";

    /**
     * This is a single fixed channel string, upper case like the type values.
     */
    String CREATE_PI_OR_PO_CHANNEL_TYPE = "ORIGINAL";

    /**
     * These are the buyer and seller role names, lower case like the status values.
     */
    String CREATE_PI_OR_PO_ROLE_BUYER = "buyer";

    /**
     * This is the counterpart to the buyer role above.
     */
    String CREATE_PI_OR_PO_ROLE_SELLER = "seller";

    //  for pi status
    String CREATE_PI_OR_PI_STATUS = "buyer_confirmed";

    /**
     * These codes are stored as strings because createPIorPOOrder takes every such value as a
     * String. The PI and PO codes differ only in their last digit, so swapping them compiles
     * cleanly and fails only at the server.
     */
    String CREATE_PI_OR_PO_BIZ_PI = "1010103";

    /**
     * This is the PO counterpart of the PI code directly above.
     */
    String CREATE_PI_OR_PO_BIZ_PO = "1010102";

    /**
     * This is the only source value defined in this interface.
     */
    String CREATE_PI_OR_PO_SOURCE = "sourcing";

    /**
     * Its name matches the platformType parameter of getTradeAssuranceQuantityUnit, the only
     * method here that sends a key with that wire name.
     */
    String GET_PO_UNIT_INFO_PLATFORMTYPE = "wireless";

    /**
     * SOURCE retention means the compiler drops this marker, so it is absent from class files and
     * has no runtime effect. Having no members, such as an allowed-values list, it also cannot
     * restrict which strings reach the type parameter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateType {
    }

    /**
     * This is the same kind of member-less, SOURCE-only marker, applied to the status parameter of
     * createPIorPOOrder.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateStatus {
    }

    /**
     * This is the same kind of marker, applied to the parameter that createPIorPOOrder sends as
     * businessType.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CreateBiz {
    }

    /**
     * This is the same kind of marker, applied to the tracelog parameter, whose candidate values
     * are the two CREATE_TRACE_LOG constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TraceLog {
    }

    /**
     * This is another member-less marker with SOURCE retention, built like the four above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperatorRole {
    }
}
