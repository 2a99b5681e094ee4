/*
 * Implements ApiInvestment by building the request its annotations describe. It collects the three
 * parameters and resolves the URL, then merges the default parameters. It executes the request
 * with a signature and parses the body into InvestmentListResponse. The helper methods come from
 * BaseApiWorker.
 */
package com.alibaba.icbu.app.seller.activity.merchant.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.merchant.sdk.response.InvestmentListResponse;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiInvestment_ApiWorker extends BaseApiWorker implements ApiInvestment {


    @Override
    @Deprecated
    public InvestmentListResponse getInvestmentList(
            String accessToken, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        HashMap<String, String> apiParams = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> namedFiles = new HashMap<String, File>();
        // parseParams fills the maps passed to it under the same keys that ApiInvestment declares.
        parseParams("access_token", accessToken, "none", apiParams,
                originalParams, namedFiles);
        parseParams("startRow", startRow, "none", apiParams,
                originalParams, namedFiles);
        parseParams("pageSize", pageSize, "none", apiParams,
                originalParams, namedFiles);
        String requestMappingPath = null;
        try {
            // A copy is passed so URL resolution works on its own map, not on apiParams. If
            // resolution throws, requestMappingPath stays null and the Request is built with a
            // null path.
            HashMap<String, String> newSomParam = new HashMap<String, String>(
                    apiParams);
            requestMappingPath = parseUrlByParams(InvestmentApiConfig._GET_MOBILE_INVESTMENTLIST,
                    newSomParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams mOceanApiDefaultParams = new OceanApiDefaultParams();
        // Defaults are merged after the caller's values, so a default with the same key overwrites
        // them.
        HashMap<String, String> defaultParams = mOceanApiDefaultParams
                .getDefaultParamsValue(true);
        if (defaultParams != null)
            apiParams.putAll(defaultParams);
        Request request = new Request(requestMappingPath);
        request.setMethod("Post");
        request.setParameters(apiParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(namedFiles);
        try {
            // A failure in this hook is printed and ignored, and the request still executes.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiSignature oceanApiSignature = new OceanApiSignature();
        // The signature object is handed to executeRequest along with the response class that the
        // body is parsed into.
        return executeRequest(InvestmentListResponse.class, oceanApiSignature,
                "", request);
    }
}
