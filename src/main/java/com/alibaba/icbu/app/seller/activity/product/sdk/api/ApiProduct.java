/*
 * Declares the remote calls used by the product presenters: two paged overview queries and three
 * single-product operations. Each method is described by annotations: an HTTP POST to a fixed
 * gateway endpoint, request defaults from OceanApiDefaultParams, a signature from
 * OceanApiSignature, and each argument bound to the form parameter named in its _HTTP_PARAM. Every
 * call takes the caller's access token first, sent as access_token, and may throw InvokeException
 * or ServerStatusException. ApiProduct_ApiWorker implements this interface by building the same
 * requests by hand.
 */
package com.alibaba.icbu.app.seller.activity.product.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.activity.product.sdk.response.EffectiveProductResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.IneffectiveProductDownResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.IneffectiveProductResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.WindowProductOperateResponse;

/**
 * Paging uses startRow and pageSize as plain ints, while dates and product ids are strings and are
 * not checked here. addWindowProduct and deleteWindowProduct share WindowProductOperateResponse,
 * so their results differ only by which endpoint produced them. Renaming a parameter in an
 * annotation changes what the server receives, and the hand-written worker must be changed to
 * match, because it repeats these names and endpoints itself.
 */
public interface ApiProduct {

    /**
     * 获取橱窗推荐状况信息
     * API接口: ali.intl.mobile.getEffectiveProductOverview
     * @param dateType 日期类型
     * @param startDate 数据起始时间
     * @param endDate 数据结束时间
     * @param startRow 起始行
     * @param pageSize 返回记录数
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getEffectiveProductOverview/20905")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public EffectiveProductResponse getEffectiveProductOverview(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("dateType") String dateType, @_HTTP_PARAM("startDate") String startDate, @_HTTP_PARAM("endDate") String endDate, @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

    /**
     * 获取橱窗淘汰状况信息
     * API接口: ali.intl.mobile.getIneffectiveProductOverview
     * @param statDate 统计日期
     * @param startRow 起始行
     * @param pageSize 返回记录数
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIneffectiveProductOverview/20905")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public IneffectiveProductResponse getIneffectiveProductOverview(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("statDate") String statDate, @_HTTP_PARAM("startRow") int startRow, @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;

    /**
     * 下架淘汰橱窗商品
     * API接口: ali.intl.mobile.takedownIneffectiveProduct
     * @param productId 商品ID
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/takedownIneffectiveProduct/20905")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public IneffectiveProductDownResponse takedownIneffectiveProduct(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("productId") String productId) throws InvokeException, ServerStatusException;

    /**
     * 橱窗推荐
     * API接口: ali.intl.mobile.addWindowProduct
     * @param productId 商品ID
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addWindowProduct/20905")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public WindowProductOperateResponse addWindowProduct(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("productId") String productId) throws InvokeException, ServerStatusException;

    /**
     * 取消橱窗推荐
     * API接口: ali.intl.mobile.deleteWindowProduct
     * @param productId 商品ID
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteWindowProduct/20905")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public WindowProductOperateResponse deleteWindowProduct(@_HTTP_PARAM("access_token") String accessToken, @_HTTP_PARAM("productId") String productId) throws InvokeException, ServerStatusException;

}
