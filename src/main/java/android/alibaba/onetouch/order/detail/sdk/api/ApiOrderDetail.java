/*
 * Declares three remote calls used by the order detail screen: fetch the order detail, check the
 * user's email, and confirm sign-off on a bill. Each is an annotated interface method describing a
 * POST to a gateway URL, signed with OceanApiSignature and extended with OceanApiDefaultParams.
 * Every parameter's annotation gives the field name its value is sent under.
 * ApiOrderDetail_ApiWorker implements these methods by building and executing the matching
 * requests. Each call returns an OceanServerResponse wrapping its result type and may throw
 * InvokeException or ServerStatusException.
 */
package android.alibaba.onetouch.order.detail.sdk.api;

import android.alibaba.onetouch.order.detail.sdk.pojo.CheckEmail;
import android.alibaba.onetouch.order.detail.sdk.pojo.OrderDetail;
import android.alibaba.onetouch.order.survey.sdk.ConfirmSign;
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

public interface ApiOrderDetail {

    /**
     * 功能描述：订单详情
     *
     * @return OrderDetail
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getOneTouchBillDetail/74147")
    OceanServerResponse<OrderDetail> orderDetail(@_HTTP_PARAM("access_token") String access_token,
                                                 @_HTTP_PARAM("billId") String billId,
                                                 @_HTTP_PARAM("encryptId") String encryptId,
                                                 @_HTTP_PARAM("_aop_nonce") String ext_aop_nonce,
                                                 @_HTTP_PARAM("umidToken") String umidToken,
                                                 @_HTTP_PARAM("uaToken") String uaToken,
                                                 @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

    /**
     * 功能描述：检查Email
     *
     * @return CheckEmail
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/oneTouchCheckUserEmail/74147")
    OceanServerResponse<CheckEmail> checkEmail(@_HTTP_PARAM("access_token") String access_token,
                                               @_HTTP_PARAM("billId") String billID,
                                               @_HTTP_PARAM("encryptId") String encryptId)
            throws InvokeException, ServerStatusException;


    /**
     * 功能描述：签确认
     *
     * @param billID       billId
     * @param encryptID    encryptId
     * @return ConfirmSign
     */
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/confirmEntrustOneTouchBill/74147")
    OceanServerResponse<ConfirmSign> confirmSign(@_HTTP_PARAM("access_token") String access_token,
                                                 @_HTTP_PARAM("billId") String billID,
                                                 @_HTTP_PARAM("encryptId") String encryptID,
                                                 @_HTTP_PARAM("_aop_nonce") String aop_nonce,
                                                 @_HTTP_PARAM("umidToken") String umidToken,
                                                 @_HTTP_PARAM("uaToken") String uaToken,
                                                 @_HTTP_PARAM("actionTimeStamp") String actionTimeStamp)
            throws InvokeException, ServerStatusException;

}
