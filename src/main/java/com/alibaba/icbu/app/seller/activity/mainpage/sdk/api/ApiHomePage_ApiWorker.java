/*
 * Implements ApiHomePage by building each request in code. The access token is parsed into the
 * parameter maps, the endpoint URL is resolved from a copy of those parameters, and the default
 * parameters are merged in. A POST Request is then handed to the base worker with a new signature
 * object for execution. The two methods differ only in their endpoint and in the class the
 * response is parsed into.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.mainpage.sdk.InforChannelDataResponse;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeDataInfo;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiHomePage_ApiWorker extends BaseApiWorker implements ApiHomePage {

    @Override
    @Deprecated
    public OceanServerResponse<HomeDataInfo> getSellerHomeDataInfo(String access_token) throws InvokeException, ServerStatusException {
        String method = "Post";

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        String url = null;

        try {
            // A copy of the map is passed, so URL resolution does not change params. If resolution
            // throws, the error is printed and url stays null, and that null still goes into the
            // Request below.
            url = parseUrlByParams(ApiConfig._SELLER_HOME_PAGE_INFO, new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams defaultApiParams = new OceanApiDefaultParams();
        // Defaults are merged after the URL is resolved, so they go into the request parameters
        // but not into URL resolution. A null map adds nothing, and a default with the key
        // access_token would replace the token.
        HashMap<String, String> defaultParams = defaultApiParams.getDefaultParamsValue(true);

        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod(method);
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // A failure in this hook is printed, and the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The raw OceanServerResponse class is passed, so the body stays untyped here; BizHomePage
        // reads it later with getBody(HomeDataInfo.class).
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    @Override
    @Deprecated
    public InforChannelDataResponse getSellerInforChannelData(String access_token) throws InvokeException, ServerStatusException {
        String method = "Post";

        HashMap<String, String> params = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", params, originalParams, files);
        String url = null;
        try {
            url = parseUrlByParams(ApiConfig._SELLER_INFORMATION_URL, new HashMap<String, String>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams defaultApiParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParams = defaultApiParams.getDefaultParamsValue(true);

        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod(method);
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Here the response is parsed directly into InforChannelDataResponse, including its entity
        // and URL list.
        return executeRequest(InforChannelDataResponse.class, new OceanApiSignature(), "", request);
    }
}
