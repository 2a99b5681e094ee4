/*
 * Performs the home-page request by hand. It builds the parameter maps from the access token,
 * resolves the URL and merges the Ocean default parameters. It then wraps everything in a POST
 * Request and runs it through BaseApiWorker with an Ocean signature. Each step mirrors an
 * annotation on ApiBizHome.
 */
package com.alibaba.onetouch.home.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.alibaba.onetouch.home.sdk.pojo.BizHomeData;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApiBizHome_ApiWorker extends BaseApiWorker implements ApiBizHome {

    public ApiBizHome_ApiWorker() {
        super();
    }

    @Override
    @Deprecated
    public OceanServerResponse<BizHomeData> getBizHomeData(
            String accessToken)
            throws InvokeException, ServerStatusException {
        HashMap<String, Object> params = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();
        parseParams("access_token", accessToken, "none", params, originalParameters, files);
        String url = null;
        try {
            // The URL is resolved from a copy of the parameters, so parseUrlByParams cannot change
            // the map later sent with the request. The literal is the same address as
            // BizHomeApiConfig._BIZ_HOME.
            url = parseUrlByParams("https://gateway.market.example/openapi/param2/10/ali.intl.mobile/getSellerMotHomePage/74147", new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams defaultParamsProvider = new OceanApiDefaultParams();
        Map<String, String> defaultParamsMap = defaultParamsProvider.getDefaultParamsValue(true);
        if (defaultParamsMap != null) {
            // Defaults are merged only after the URL is built, so they reach the request
            // parameters but not the URL. On a key clash, the default value replaces the one set
            // earlier.
            params.putAll(defaultParamsMap);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
		try {
			// Lets the BaseApiWorker hook see the finished request before it is sent; an exception
			// there is printed and the request still goes out.
			doOnRequestBuildSucceed(request);
		} catch (Exception e) {
			e.printStackTrace();
		}

        // The response is parsed as a raw OceanServerResponse and cast unchecked; the body is only
        // typed later, when the caller calls getBody.
        OceanServerResponse<BizHomeData> response = (OceanServerResponse<BizHomeData>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        return response;
    }
}
