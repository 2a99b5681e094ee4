/*
 * Declares the five HTTP GET calls of this module as annotated interface methods. Each method's
 * annotations name its URL constant from ApiConfig, OceanApiDefaultParams as the source of default
 * parameters, and OceanApiSignature as the signer. _HTTP_PARAM maps each argument to a query
 * parameter name. ApiInformationChannel_ApiWorker implements this interface with those same URLs
 * and helper classes, and every result is wrapped in OceanServerResponse.
 */
package com.alibaba.information.channel.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.information.channel.sdk.ApiConfig;
import com.alibaba.information.channel.sdk.pojo.subscribe.SubscribeResult;
import com.alibaba.information.channel.sdk.pojo.trend.MarketTrendsResult;
import com.alibaba.information.channel.sdk.pojo.trendDetail.ProductsResult;
import com.alibaba.information.channel.sdk.pojo.trendDetail.TrendDetailResult;

public interface ApiInformationChannel {

    /**
     * The index call is the only one without categoryId; access_token is its sole parameter.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiConfig._GET_MARKET_TRENDS_INDEX)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MarketTrendsResult> getMarketTrendsIndex(@_HTTP_PARAM("access_token") String accessToken);

    /**
     * Returns a TrendDetailResult for one category, selected by the categoryId parameter.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiConfig._GET_MARKET_TRENDS_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TrendDetailResult> getMarketTrendDetail(@_HTTP_PARAM("access_token") String accessToken,
                                                                @_HTTP_PARAM("categoryId") String categoryId);

    /**
     * Subscribe and unsubscribe take the same parameters and share the SubscribeResult payload;
     * only their URLs differ.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiConfig._MARKET_TRENDS_SUBSCRIBE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SubscribeResult> subscribeTrendsCategory(@_HTTP_PARAM("access_token") String accessToken,
                                                                 @_HTTP_PARAM("categoryId") String categoryId);

    @_HTTP_GET
    @_HTTP_URL(url = ApiConfig._MARKET_TRENDS_UNSUBSCRIBE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SubscribeResult> unSubscribeTrendsCategory(@_HTTP_PARAM("access_token") String accessToken,
                                                                   @_HTTP_PARAM("categoryId") String categoryId);


    /**
     * Takes the same two parameters as the detail call but returns a ProductsResult.
     */
    @_HTTP_GET
    @_HTTP_URL(url = ApiConfig._GET_MARKET_TRENDS_DETAIL_RECOMMEND_PRODUCTLIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ProductsResult> getRecommendProductList(@_HTTP_PARAM("access_token") String accessToken,
                                                                @_HTTP_PARAM("categoryId") String categoryId);

}
