/*
 * Declares two POST requests that each send only an access token. One returns seller home page
 * data inside a generic server response, and the other returns the information channel response
 * type directly. The annotations add default URL parameters and a request signature, and
 * ApiHomePage_ApiWorker implements the interface in code with the same settings.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.activity.mainpage.sdk.InforChannelDataResponse;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeDataInfo;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Both methods throw InvokeException or ServerStatusException, so callers must handle them; the
 * annotation value access_token is the parameter name sent with the request.
 */
public interface ApiHomePage {

    /**
     * 获取卖家首页数据
     *
     */
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._SELLER_HOME_PAGE_INFO)
    OceanServerResponse<HomeDataInfo> getSellerHomeDataInfo(@_HTTP_PARAM("access_token") String accessToken) throws InvokeException, ServerStatusException;

    /**
     * 获取资讯频道数据
     */
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    @_HTTP_URL(url = ApiConfig._SELLER_INFORMATION_URL)
    InforChannelDataResponse getSellerInforChannelData(@_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;
}
