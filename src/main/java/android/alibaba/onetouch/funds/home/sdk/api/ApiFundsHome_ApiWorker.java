/*
 * Implements ApiFundsHome by hand-building the request that its annotations describe.
 * getFundsHomeData turns the token into parameter maps and resolves the URL from a copy of those
 * parameters. It then merges in the default Ocean parameters, builds a POST Request and passes it
 * to the BaseApiWorker execution with an OceanApiSignature for signing.
 */
package android.alibaba.onetouch.funds.home.sdk.api;

import android.alibaba.onetouch.funds.home.sdk.FundsHomeApiconfig;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiFundsHome_ApiWorker extends BaseApiWorker implements ApiFundsHome {


    public ApiFundsHome_ApiWorker() {
    }

    @Override
    @Deprecated
    public OceanServerResponse<FundsHomeData> getFundsHomeData(java.lang.String arg0) throws InvokeException, ServerStatusException {
        java.lang.String arg0Key = "access_token";
        java.lang.String arg0Value = arg0;
        java.lang.String httpMethod = "none";
        java.lang.Class<OceanServerResponse> responseClazz = OceanServerResponse.class;
        java.lang.String cacheKey = "";

        java.util.HashMap<java.lang.String, java.lang.String> parameters = new java.util.HashMap<java.lang.String, java.lang.String>();
        java.util.HashMap<java.lang.String, java.lang.String> originalParams = new java.util.HashMap<java.lang.String, java.lang.String>();
        java.util.HashMap<java.lang.String, File> files = new java.util.HashMap<java.lang.String, File>();
        // parseParams fills parameters, originalParams and files from the access_token key and
        // value, and all three maps are handed to the Request below.
        parseParams(arg0Key, arg0Value, httpMethod, parameters, originalParams, files);
        String _FUNDS_HOME_URL = null;
        try {
            // The URL is resolved from a copy taken before the defaults are merged, so the default
            // parameters reach only the request's parameter map and play no part in this
            // resolution.
            _FUNDS_HOME_URL = parseUrlByParams(FundsHomeApiconfig._FUNDS_HOME, new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // build extends params
        HashMap<String, String> params = new OceanApiDefaultParams().getDefaultParamsValue(true);
        // add build extends params to parameters
        if (params != null)
            parameters.putAll(params);
        Request request = new Request(_FUNDS_HOME_URL);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            // Gives BaseApiWorker a hook on the finished request before it runs; an exception
            // thrown there is printed and the request still executes.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw OceanServerResponse class is the response type here; callers such as
        // BizFundsHome read the typed body later with getBody.
        return executeRequest(responseClazz, new OceanApiSignature(), cacheKey, request);

    }
}
