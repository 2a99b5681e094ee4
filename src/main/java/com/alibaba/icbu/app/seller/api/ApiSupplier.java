/*
 * Declares four remote calls as annotated interface methods, implemented by ApiSupplier_ApiWorker.
 * Three are POSTs to gateway URLs held in ApiSupplierConfig, with default params from
 * OceanApiDefaultParams and a signature from OceanApiSignature, and they declare no checked
 * exceptions. The fourth names its remote method by namespace and apiName in RpcRequestAnno, is
 * signed the same way, and throws InvokeException or ServerStatusException.
 */
package com.alibaba.icbu.app.seller.api;

import android.alibaba.support.ocean.BaseOceanHttpResponse;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http.RpcRequestAnno;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.api.response.GetMarketingProductListResponse;
import com.alibaba.icbu.app.seller.api.response.GetMobileBusinessBuyerProfileResponse;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiSupplier {

    /**
     * 产品选择-获取建议接口
     *
     * @param access_token  API用户授权Token
     * @param startRow      起始开始项
     * @param pageSize      每页项的个数
     **/

    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = ApiSupplierConfig._GET_MARKETING_PRODUCT_LIST)
    GetMarketingProductListResponse getMarketingProductList(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("startRow") String startRow
            , @_HTTP_PARAM("pageSize") String pageSize);

    /**
     * 获取买家profile接口
     *
     * @param access_token  API用户授权Token
     * @param targetLoginId 目标用户登入ID
     **/


    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = ApiSupplierConfig._GET_MOBILE_BUSINESS_BUYER_PROFILE)
    GetMobileBusinessBuyerProfileResponse getMobileBusinessBuyerProfile(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("targetLoginId") String targetLoginId);

    /**
     * 产品选择-保存营销信息接口
     *
     * @param access_token      API用户授权Token
     * @param startTimestamp    IM营销开始时间
     * @param endTimestamp      IM营销结束时间
     * @param allDevice         满足条件的所有设备都发送优惠券
     * @param utdIdList         utdid列表。如：utdId1, utdId2, utdId3。
     * @param allProduct        满足发送条件的所有产品都进行营销
     * @param productIdList     所进行营销的产品列表。如：[{"productId":"532811187298"},{"productId":"982811182940"}]。
     * @param couponJSONList    优惠券列表。如：[{"type":"price","name":"店铺营销-满减","discount":"5","targetMoney":"100"},{"type":"price","name":"店铺营销-满减","discount":"15","targetMoney":"200"}]。
     */

    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = ApiSupplierConfig._CREATE_MARKETING_ACTIVITY)
    BaseOceanHttpResponse createMarketingActivity(@_HTTP_PARAM("access_token") String access_token, @_HTTP_PARAM("startTimestamp") long startTimestamp
            , @_HTTP_PARAM("endTimestamp") long endTimestamp, @_HTTP_PARAM("allDevice") boolean allDevice, @_HTTP_PARAM("utdIdList") String utdIdList
            , @_HTTP_PARAM("allProduct") boolean allProduct, @_HTTP_PARAM("productIdList") String productIdList
            , @_HTTP_PARAM("couponJSONList") String couponJSONList);

    /**
     * Reports an online event with pushable as an int and an event type. Its result is typed as
     * OceanServerResponse of CommonResultResponse, whose isSuccess checks the result text. It
     * carries no default-params annotation; the worker asks the request to add defaults instead.
     */
    @RpcRequestAnno(apiName = "collectOnlineEvent", namespace = "mobile", isQuake = true)
    @_HTTP_POST
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public OceanServerResponse<CommonResultResponse> getCollectOnlineEvent(
            @_HTTP_PARAM("access_token") String accessToken,
            @_HTTP_PARAM("pushable") int pushable,
            @_HTTP_PARAM("eventType") String eventType)
            throws InvokeException, ServerStatusException;
}
