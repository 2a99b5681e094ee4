/*
 * Calls five visitor-marketing endpoints on the Ocean gateway and parses each reply into a typed
 * response object. Every method runs the same steps: it puts its arguments into fresh parameter
 * maps, builds the endpoint URL from those maps, and merges in the default parameters. It then
 * wraps everything in a POST `Request`, runs the `doOnRequestBuildSucceed` hook, and hands the
 * request to `executeRequest` from `BaseApiWorker`. No state is kept between calls, because each
 * call builds its own maps, signature and request.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.AppendUserInActivityResponse;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.GetVisitorListAndActivityResponse;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.VisitorMarketingActivityDetailResponse;
import com.alibaba.icbu.app.seller.activity.marketing.sdk.response.VisitorMarketingActivityListResponse;
import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * The methods differ only in their parameter names, endpoint path and response class, so a change
 * to the shared steps has to be made in all five.
 */
public class ApiVisitorMarketing_ApiWorker extends BaseApiWorker implements ApiVisitorMarketing {

    @Override
    @Deprecated
    public GetVisitorListAndActivityResponse checkActivityLimitWithData(String access_token, int status) throws InvokeException, ServerStatusException {
        // `parseParams` gets all three maps for every argument, with the mode string "none".
        // Whatever it places in `nomalParams`, `originalParams` and `files` is attached to the
        // request later, even if a map stays empty.
        HashMap<String, String> nomalParams = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", nomalParams, originalParams, files);
        parseParams("status", status, "none", nomalParams, originalParams, files);
        String url = null;
            try {
                // The endpoint is the path plus the fixed suffix "20905", for example
                // ".../checkActivityLimitWithData/20905". `parseUrlByParams` gets a copy of
                // `nomalParams`, so anything it does to its map leaves the request parameters
                // untouched.
                url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/checkActivityLimitWithData/" + "20905", new HashMap(nomalParams));
            } catch (Exception e) {
                // The exception is only printed and not rethrown, so the method carries on with
                // `url` as it stood before the call.
                e.printStackTrace();
            }
        OceanApiSignature apiSignature = new OceanApiSignature();
        OceanApiDefaultParams apiDefaultParams = new OceanApiDefaultParams();
        // Defaults are merged only after the URL is built, so they reach the request parameters
        // but not the map used for the URL. `putAll` overwrites equal keys, so a default with the
        // same name as an argument replaces that argument's value.
        HashMap<String, String> defaultParams = apiDefaultParams.getDefaultParamsValue(true);
        if (defaultParams != null) {
            nomalParams.putAll(defaultParams);
        }
        Request request = new Request(url);
        // The method is given as the literal string "Post", which is passed to `Request` as it
        // stands.
        request.setMethod("Post");
        request.setParameters(nomalParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            // A failure in this hook is printed and swallowed, so the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh `OceanApiSignature` and an empty string go along with the request.
        // `InvokeException` and `ServerStatusException` from `executeRequest` propagate to the
        // caller unchanged.
        GetVisitorListAndActivityResponse response = executeRequest(GetVisitorListAndActivityResponse.class, apiSignature, "", request);
                return response;
    }

    @Override
    @Deprecated
    public GetVisitorListAndActivityResponse getVisitorList(String access_token, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        HashMap<String, String> nomalParams = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", nomalParams, originalParams, files);
        parseParams("startRow", startRow, "none", nomalParams, originalParams, files);
        parseParams("pageSize", pageSize, "none", nomalParams, originalParams, files);
        String url = null;
            try {
                // This gives ".../getVisitorList/20905", which is built from the access token and
                // both paging ints.
                url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getVisitorList/" + "20905", new HashMap(nomalParams));
            } catch (Exception e) {
                e.printStackTrace();
            }
        OceanApiSignature apiSignature = new OceanApiSignature();
        OceanApiDefaultParams apiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParams = apiDefaultParams.getDefaultParamsValue(true);
        if (defaultParams != null) {
            nomalParams.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(nomalParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GetVisitorListAndActivityResponse response = executeRequest(GetVisitorListAndActivityResponse.class, apiSignature, "", request);
                return response;
    }

    @Override
    @Deprecated
    public AppendUserInActivityResponse appendUserInMarketingActivity(String access_token, boolean allDevice, String utdIdList, String activityId) throws InvokeException, ServerStatusException {
        HashMap<String, String> nomalParams = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", nomalParams, originalParams, files);
        parseParams("allDevice", allDevice, "none", nomalParams, originalParams, files);
        parseParams("utdIdList", utdIdList, "none", nomalParams, originalParams, files);
        parseParams("activityId", activityId, "none", nomalParams, originalParams, files);
        String url = null;
            try {
                url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/appendUserInMarketingActivity/" + "20905", new HashMap(nomalParams));
            } catch (Exception e) {
                e.printStackTrace();
            }
        OceanApiSignature apiSignature = new OceanApiSignature();
        OceanApiDefaultParams apiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParams = apiDefaultParams.getDefaultParamsValue(true);
        if (defaultParams != null) {
            nomalParams.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(nomalParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The reply is parsed into `AppendUserInActivityResponse`, not into the visitor-list type
        // used by the two methods above.
        AppendUserInActivityResponse response = executeRequest(AppendUserInActivityResponse.class, apiSignature, "", request);
                return response;
    }

    @Override
    @Deprecated
    public VisitorMarketingActivityListResponse getMarketingActivityList(String access_token, int startRow, int pageSize) throws InvokeException, ServerStatusException {
        HashMap<String, String> nomalParams = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", nomalParams, originalParams, files);
        parseParams("startRow", startRow, "none", nomalParams, originalParams, files);
        parseParams("pageSize", pageSize, "none", nomalParams, originalParams, files);
        String url = null;
            try {
                url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMarketingActivityList/" + "20905", new HashMap(nomalParams));
            } catch (Exception e) {
                e.printStackTrace();
            }
        OceanApiSignature apiSignature = new OceanApiSignature();
        OceanApiDefaultParams apiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParams = apiDefaultParams.getDefaultParamsValue(true);
        if (defaultParams != null) {
            nomalParams.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(nomalParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VisitorMarketingActivityListResponse response = executeRequest(VisitorMarketingActivityListResponse.class, apiSignature, "", request);
                return response;
    }

    @Override
    @Deprecated
    public VisitorMarketingActivityDetailResponse getMarketingActivityDetail(String access_token, long activityId) throws InvokeException, ServerStatusException {
        HashMap<String, String> nomalParams = new HashMap<String, String>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", nomalParams, originalParams, files);
        parseParams("activityId", activityId, "none", nomalParams, originalParams, files);
        String url = null;
            try {
                url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMarketingActivityDetail/" + "20905", new HashMap(nomalParams));
            } catch (Exception e) {
                e.printStackTrace();
            }
        OceanApiSignature apiSignature = new OceanApiSignature();
        OceanApiDefaultParams apiDefaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultParams = apiDefaultParams.getDefaultParamsValue(true);
        if (defaultParams != null) {
            nomalParams.putAll(defaultParams);
        }
        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(nomalParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        VisitorMarketingActivityDetailResponse response = executeRequest(VisitorMarketingActivityDetailResponse.class, apiSignature, "", request);
                return response;
    }
}
