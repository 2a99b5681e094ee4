/*
 * Implements ApiProduct by building each HTTP request by hand with helpers inherited from
 * BaseApiWorker. Every method follows the same order: turn each argument into request parameters
 * with parseParams, resolve the endpoint URL from a copy of those parameters, merge in the Ocean
 * default parameters, build a POST Request, run the base-class build hook, then sign and execute
 * the request and return the typed response. Each call creates its own maps, Request,
 * default-params and signature objects. The methods differ only in endpoint, argument list and
 * response class.
 */
package com.alibaba.icbu.app.seller.activity.product.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.product.sdk.response.EffectiveProductResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.IneffectiveProductDownResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.IneffectiveProductResponse;
import com.alibaba.icbu.app.seller.activity.product.sdk.response.WindowProductOperateResponse;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Parameter keys, endpoints and the POST method here must stay in step with the annotations on
 * ApiProduct, because this class repeats them as literals and never reads those annotations.
 */
public class ApiProduct_ApiWorker extends BaseApiWorker implements ApiProduct {

    /**
     * Sends accessToken, dateType, startDate, endDate, startRow and pageSize, and returns the
     * effective-product overview. Exceptions from executeRequest are not caught here and reach the
     * caller, which in the presenter is the background job.
     */
    @Override
    @Deprecated
    public EffectiveProductResponse getEffectiveProductOverview(String accessToken, String dateType, String startDate, String endDate, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        // parameters holds what gets sent. originalParameters and files are passed to every
        // parseParams call and then handed to the Request as they stand.
        HashMap parameters = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // Keys are the server's parameter names, matching the _HTTP_PARAM values on ApiProduct.
        // The int arguments startRow and pageSize go through the same call as the strings.
        parseParams("access_token", accessToken, "none", parameters, originalParameters, files);
        parseParams("dateType", dateType, "none", parameters, originalParameters, files);
        parseParams("startDate", startDate, "none", parameters, originalParameters, files);
        parseParams("endDate", endDate, "none", parameters, originalParameters, files);
        parseParams("startRow", startRow, "none", parameters, originalParameters, files);
        parseParams("pageSize", pageSize, "none", parameters, originalParameters, files);

        String url = null;

        try {
            // URL resolution gets a shallow copy, so anything parseUrlByParams does to its map
            // cannot change the parameters that are sent.
            HashMap params = new HashMap(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getEffectiveProductOverview/20905", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults are merged only after URL resolution, so the URL never sees them. Because of
        // putAll, a default replaces an argument that has the same key, and originalParameters
        // receives no defaults. A null default map leaves the parameters unchanged.
        boolean enableDefaultParams = true;
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(enableDefaultParams);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }

        // The URL, the method and all three maps are set before the hook, so
        // doOnRequestBuildSucceed sees the complete request.
        Request nvRequest = new Request(url);
        nvRequest.setMethod("Post");
        nvRequest.setParameters(parameters);
        nvRequest.setOriginalParameters(originalParameters);
        nvRequest.setFiles(files);

        try {
            // The base-class hook runs once per request, before signing and execution. An
            // exception from it is printed and does not stop the call.
            doOnRequestBuildSucceed(nvRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new signature helper is created for each call and passed with the request to
        // executeRequest, which returns the result as an EffectiveProductResponse.
        OceanApiSignature signature = new OceanApiSignature();
        String signatureKey = "";
        return executeRequest(EffectiveProductResponse.class, signature, signatureKey, nvRequest);
    }

    /**
     * Same steps as getEffectiveProductOverview, with accessToken, statDate, startRow and
     * pageSize, returning IneffectiveProductResponse. It takes the single statDate instead of a
     * type and a date range.
     */
    @Override
    @Deprecated
    public IneffectiveProductResponse getIneffectiveProductOverview(String accessToken, String statDate, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", parameters, originalParameters, files);
        parseParams("statDate", statDate, "none", parameters, originalParameters, files);
        parseParams("startRow", startRow, "none", parameters, originalParameters, files);
        parseParams("pageSize", pageSize, "none", parameters, originalParameters, files);

        String url = null;

        try {
            HashMap params = new HashMap(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getIneffectiveProductOverview/20905", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enableDefaultParams = true;
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(enableDefaultParams);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }

        Request nvRequest = new Request(url);
        nvRequest.setMethod("Post");
        nvRequest.setParameters(parameters);
        nvRequest.setOriginalParameters(originalParameters);
        nvRequest.setFiles(files);

        try {
            doOnRequestBuildSucceed(nvRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature signature = new OceanApiSignature();
        String signatureKey = "";
        return executeRequest(IneffectiveProductResponse.class, signature, signatureKey, nvRequest);
    }

    /**
     * Same steps with only accessToken and productId, posting to the takedown endpoint and
     * returning IneffectiveProductDownResponse.
     */
    @Override
    @Deprecated
    public IneffectiveProductDownResponse takedownIneffectiveProduct(String accessToken, String productId) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", parameters, originalParameters, files);
        parseParams("productId", productId, "none", parameters, originalParameters, files);

        String url = null;

        try {
            HashMap params = new HashMap(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/takedownIneffectiveProduct/20905", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enableDefaultParams = true;
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(enableDefaultParams);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }

        Request nvRequest = new Request(url);
        nvRequest.setMethod("Post");
        nvRequest.setParameters(parameters);
        nvRequest.setOriginalParameters(originalParameters);
        nvRequest.setFiles(files);

        try {
            doOnRequestBuildSucceed(nvRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature signature = new OceanApiSignature();
        String signatureKey = "";
        return executeRequest(IneffectiveProductDownResponse.class, signature, signatureKey, nvRequest);
    }

    /**
     * Takes the same two parameters as takedownIneffectiveProduct and posts them to the
     * addWindowProduct endpoint. Its result type is shared with deleteWindowProduct.
     */
    @Override
    @Deprecated
    public WindowProductOperateResponse addWindowProduct(String accessToken, String productId) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", parameters, originalParameters, files);
        parseParams("productId", productId, "none", parameters, originalParameters, files);

        String url = null;

        try {
            HashMap params = new HashMap(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/addWindowProduct/20905", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enableDefaultParams = true;
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(enableDefaultParams);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }

        Request nvRequest = new Request(url);
        nvRequest.setMethod("Post");
        nvRequest.setParameters(parameters);
        nvRequest.setOriginalParameters(originalParameters);
        nvRequest.setFiles(files);

        try {
            doOnRequestBuildSucceed(nvRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature signature = new OceanApiSignature();
        String signatureKey = "";
        return executeRequest(WindowProductOperateResponse.class, signature, signatureKey, nvRequest);
    }

    /**
     * Differs from addWindowProduct only in the endpoint it posts to.
     */
    @Override
    @Deprecated
    public WindowProductOperateResponse deleteWindowProduct(String accessToken, String productId) throws InvokeException, ServerStatusException {
        HashMap parameters = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        parseParams("access_token", accessToken, "none", parameters, originalParameters, files);
        parseParams("productId", productId, "none", parameters, originalParameters, files);

        String url = null;

        try {
            HashMap params = new HashMap(parameters);
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/deleteWindowProduct/20905", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean enableDefaultParams = true;
        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParamsValue = defaultParams.getDefaultParamsValue(enableDefaultParams);
        if (defaultParamsValue != null) {
            parameters.putAll(defaultParamsValue);
        }

        Request nvRequest = new Request(url);
        nvRequest.setMethod("Post");
        nvRequest.setParameters(parameters);
        nvRequest.setOriginalParameters(originalParameters);
        nvRequest.setFiles(files);

        try {
            doOnRequestBuildSucceed(nvRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiSignature signature = new OceanApiSignature();
        String signatureKey = "";
        // Any exception here propagates to the presenter's job. A returned response is then
        // accepted by the presenter only with code 200 and a non-null entity.
        return executeRequest(WindowProductOperateResponse.class, signature, signatureKey, nvRequest);
    }

}
