/*
 * Implements ApiInformationChannel by building and running each GET request explicitly through
 * BaseApiWorker helpers. Every method takes the same steps. parseParams fills the parameter maps,
 * and parseUrlByParams resolves the ApiConfig URL. OceanApiDefaultParams values are then merged
 * in, and a Request is configured with method "Get". doOnRequestBuildSucceed is called on that
 * Request, and executeRequest runs it with a new OceanApiSignature. No fields are declared here;
 * each call builds its own maps and its own Request.
 */
package com.alibaba.information.channel.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.information.channel.sdk.ApiConfig;
import com.alibaba.information.channel.sdk.pojo.subscribe.SubscribeResult;
import com.alibaba.information.channel.sdk.pojo.trend.MarketTrendsResult;
import com.alibaba.information.channel.sdk.pojo.trendDetail.ProductsResult;
import com.alibaba.information.channel.sdk.pojo.trendDetail.TrendDetailResult;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiInformationChannel_ApiWorker extends BaseApiWorker implements ApiInformationChannel {
    /**
     * Only access_token is passed, so the maps hold a single entry before the defaults are merged.
     */
    @Override
    @Deprecated
    public OceanServerResponse<MarketTrendsResult> getMarketTrendsIndex(String accessToken) {
        // _PARAMETERS becomes the request's parameters and _ORIGINAL_PARAMETERS its original
        // parameters. Only _PARAMETERS later receives the defaults, and _FILES holds whatever
        // parseParams put into it.
        HashMap<String, String> _PARAMETERS = new HashMap<>();
        HashMap<String, String> _ORIGINAL_PARAMETERS = new HashMap<>();
        HashMap<String, File> _FILES = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES );
        String url = null;
        try {
            // URL resolution gets a copy of _PARAMETERS taken before the defaults are merged. Only
            // the caller's arguments can shape the URL, and later puts do not reach the copy.
            url = parseUrlByParams(ApiConfig._GET_MARKET_TRENDS_INDEX, new HashMap<String, String>(_PARAMETERS));
        } catch (Exception e) {
            // The exception is only printed, and the method goes on building the request.
            e.printStackTrace();
        }
        // A new OceanApiDefaultParams is made for each call, and the null check skips merging when
        // it returns no values.
        HashMap<String,String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
        // Defaults are added after URL resolution, and putAll lets them replace an argument that
        // has the same key.
        if (defaultParamsValue != null) _PARAMETERS.putAll(defaultParamsValue);
          // The url string is fixed at this point; the setters that follow add parameters without
          // rebuilding it in this method.
          Request _REQUEST  = new Request(url);
         // The method is "Get" for all five calls, matching the interface's _HTTP_GET.
         _REQUEST .setMethod("Get");
         _REQUEST.setParameters(_PARAMETERS);
        _REQUEST.setOriginalParameters(_ORIGINAL_PARAMETERS);
        _REQUEST.setFiles(_FILES);
        try {
            // This runs after all setters have been applied, so it receives the complete Request;
            // a failure here is printed and execution still follows.
            doOnRequestBuildSucceed(_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Signing happens at execution with a fresh OceanApiSignature. The cast is unchecked: only
        // OceanServerResponse.class is passed, not the payload type.
        // These calls declare no failure, so a failed request gives null.
        try {
            return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", _REQUEST);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same steps as getMarketTrendsIndex, with categoryId parsed after access_token, sent to
     * _GET_MARKET_TRENDS_DETAIL, and giving a TrendDetailResult payload.
     */
    @Override
    @Deprecated
    public OceanServerResponse<TrendDetailResult> getMarketTrendDetail(String accessToken, String categoryId) {
        HashMap<String, String> _PARAMETERS = new HashMap<>();
        HashMap<String, String> _ORIGINAL_PARAMETERS = new HashMap<>();
        HashMap<String, File> _FILES = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        parseParams("categoryId", categoryId, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        String url = null;
        try {
            // Both access_token and categoryId are in the copy used to resolve the URL.
            url = parseUrlByParams(ApiConfig._GET_MARKET_TRENDS_DETAIL, new HashMap<String, String>(_PARAMETERS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParamsValue != null) _PARAMETERS.putAll(defaultParamsValue);
        Request _REQUEST = new Request(url);
        _REQUEST.setMethod("Get");
        _REQUEST.setParameters(_PARAMETERS);
        _REQUEST.setOriginalParameters(_ORIGINAL_PARAMETERS);
        _REQUEST.setFiles(_FILES);
        try {
            doOnRequestBuildSucceed(_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls declare no failure, so a failed request gives null.
        try {
            return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", _REQUEST);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends access_token and categoryId to _MARKET_TRENDS_SUBSCRIBE. SubscribeResult is the type
     * whose getIsSuccess value BaseTrendPresenter compares with SubscribeStatus._SUCCESS.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SubscribeResult> subscribeTrendsCategory(String accessToken, String categoryId) {
        HashMap<String, String> _PARAMETERS = new HashMap<>();
        HashMap<String, String> _ORIGINAL_PARAMETERS = new HashMap<>();
        HashMap<String, File> _FILES = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        parseParams("categoryId", categoryId, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        String url = null;
        try {
            url = parseUrlByParams(ApiConfig._MARKET_TRENDS_SUBSCRIBE, new HashMap<String, String>(_PARAMETERS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParamsValue != null) _PARAMETERS.putAll(defaultParamsValue);
        Request _REQUEST = new Request(url);
        _REQUEST.setMethod("Get");
        _REQUEST.setParameters(_PARAMETERS);
        _REQUEST.setOriginalParameters(_ORIGINAL_PARAMETERS);
        _REQUEST.setFiles(_FILES);
        try {
            doOnRequestBuildSucceed(_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls declare no failure, so a failed request gives null.
        try {
            return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", _REQUEST);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Identical to subscribeTrendsCategory except for the _MARKET_TRENDS_UNSUBSCRIBE URL, so edits
     * to the request steps should be made in both methods.
     */
    @Override
    @Deprecated
    public OceanServerResponse<SubscribeResult> unSubscribeTrendsCategory(String accessToken, String categoryId) {
        HashMap<String, String> _PARAMETERS = new HashMap<>();
        HashMap<String, String> _ORIGINAL_PARAMETERS = new HashMap<>();
        HashMap<String, File> _FILES = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        parseParams("categoryId", categoryId, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        String url = null;
        try {
            url = parseUrlByParams(ApiConfig._MARKET_TRENDS_UNSUBSCRIBE, new HashMap<String, String>(_PARAMETERS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParamsValue != null) _PARAMETERS.putAll(defaultParamsValue);
        Request _REQUEST = new Request(url);
        _REQUEST.setMethod("Get");
        _REQUEST.setParameters(_PARAMETERS);
        _REQUEST.setOriginalParameters(_ORIGINAL_PARAMETERS);
        _REQUEST.setFiles(_FILES);
        try {
            doOnRequestBuildSucceed(_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls declare no failure, so a failed request gives null.
        try {
            return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", _REQUEST);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes the same parameters as the detail call, sends them to
     * _GET_MARKET_TRENDS_DETAIL_RECOMMEND_PRODUCTLIST, and gives a ProductsResult payload.
     */
    @Override
    @Deprecated
    public OceanServerResponse<ProductsResult> getRecommendProductList(String accessToken, String categoryId) {
        HashMap<String, String> _PARAMETERS = new HashMap<>();
        HashMap<String, String> _ORIGINAL_PARAMETERS = new HashMap<>();
        HashMap<String, File> _FILES = new HashMap<String, File>();
        parseParams("access_token", accessToken, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        parseParams("categoryId", categoryId, "none", _PARAMETERS, _ORIGINAL_PARAMETERS, _FILES);
        String url = null;
        try {
            url = parseUrlByParams(ApiConfig._GET_MARKET_TRENDS_DETAIL_RECOMMEND_PRODUCTLIST, new HashMap<String, String>(_PARAMETERS));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParamsValue = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParamsValue != null) _PARAMETERS.putAll(defaultParamsValue);
        Request _REQUEST = new Request(url);
        _REQUEST.setMethod("Get");
        _REQUEST.setParameters(_PARAMETERS);
        _REQUEST.setOriginalParameters(_ORIGINAL_PARAMETERS);
        _REQUEST.setFiles(_FILES);
        try {
            doOnRequestBuildSucceed(_REQUEST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls declare no failure, so a failed request gives null.
        try {
            return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", _REQUEST);
        } catch (InvokeException | ServerStatusException e) {
            e.printStackTrace();
            return null;
        }
    }
}
