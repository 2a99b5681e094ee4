package android.alibaba.onetouch.order.list.sdk.api;

import android.alibaba.onetouch.order.list.sdk.pojo.MessageNotice;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderList;
import android.alibaba.onetouch.order.list.sdk.pojo.OrderStatus;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * <p>
 * OpenAPI : Order List API
 */
public interface ApiOrderList {

    /**
     * <p>获得订单状态</p>
     *
     * @param accessToken 用户token
     * @return OrderStatus
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOneTouchBillState/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OrderStatus> getOrderStatuses(@_HTTP_PARAM("access_token") String accessToken)
            throws InvokeException, ServerStatusException;

    /**
     * <p>订单列表</p>
     *
     * @param accessToken 授权token
     * @return OrderList
     */
    @_HTTP_POST
    @_HTTP_URL (url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listOneTouchBill/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<OrderList> listOrder(@_HTTP_PARAM("access_token") String accessToken,
                                             @_HTTP_PARAM("billState") String billState,
                                             @_HTTP_PARAM("startRow") int startRow,
                                             @_HTTP_PARAM("pageSize") int pageSize,
                                             @_HTTP_PARAM("_aop_nonce") String nonce,
                                             @_HTTP_PARAM("umidToken") String umidToken,
                                             @_HTTP_PARAM("uaToken") String uaToken,
                                             @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;
    /**
     * <p>订单短信通知</p>
     *
     * @param accessToken 用户token
     * @param billId 订单订单id
     * @return MessageNotice
     */
    @_HTTP_POST
    @_HTTP_URL (url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/sentOneTouchBillNotice/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MessageNotice> sendMessgae(@_HTTP_PARAM("access_token") String accessToken,
                                                   @_HTTP_PARAM("billId") String billId,
                                                   @_HTTP_PARAM("encryptId") String sign,
                                                   @_HTTP_PARAM("_aop_nonce") String nonce,
                                                   @_HTTP_PARAM("umidToken") String umidToken,
                                                   @_HTTP_PARAM("uaToken") String uaToken,
                                                   @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

}
