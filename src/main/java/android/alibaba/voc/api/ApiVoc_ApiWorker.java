/*
 * Builds and sends the deprecated POST requests for the suggestion-submission call. Both overloads
 * run the same steps: parseParams spreads each named argument into three maps, a URL is built from
 * a copy of the sync parameters, default parameters are merged in, and a Request is assembled,
 * passed to the build hook and executed with an OceanApiSignature. The result is cast to the
 * suggestion response type.
 */
package android.alibaba.voc.api;

import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiVoc_ApiWorker extends BaseApiWorker implements ApiVoc {
    @Override
    @Deprecated
    public OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(String loginId,
                                                                    String eMail,
                                                                    String type,
                                                                    String description,
                                                                    String imgs,
                                                                    String device,
                                                                    String os,
                                                                    String appVersion,
                                                                    String umidToken,
                                                                    String uaToken,
                                                                    long actionTimeStamp) throws ServerStatusException, InvokeException {
        // These three maps go to every parseParams call: syncParams becomes the request
        // parameters, originalParams the original parameters and files the attached files.
        HashMap<String, Object> syncParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("loginId", loginId, "none", syncParams, originalParams, files);
        parseParams("eMail", eMail, "none", syncParams, originalParams, files);
        parseParams("type", type, "none", syncParams, originalParams, files);
        parseParams("description", description, "none", syncParams, originalParams, files);
        parseParams("imgs", imgs, "none", syncParams, originalParams, files);
        parseParams("device", device, "none", syncParams, originalParams, files);
        parseParams("os", os, "none", syncParams, originalParams, files);
        parseParams("appVersion", appVersion, "none", syncParams, originalParams, files);
        parseParams("umidToken", umidToken, "none", syncParams, originalParams, files);
        parseParams("uaToken", uaToken, "none", syncParams, originalParams, files);
        // actionTimeStamp is a long and goes through the same parseParams as the string arguments.
        parseParams("actionTimeStamp", actionTimeStamp, "none", syncParams, originalParams, files);
        // url4sync stays null if parseUrlByParams throws, because the exception is only printed;
        // the Request is then built with a null URL.
        String url4sync = null;
        try {
            // A copy of syncParams is passed, so changes parseUrlByParams makes to its map never
            // reach the parameters sent in the request.
            url4sync = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/postVOCSuggestionInfo/74147", new HashMap<String, Object>(syncParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The defaults are merged after the URL is built, so they reach only the request
        // parameters. putAll overwrites any argument that has the same key.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            syncParams.putAll(defaultParams);
        }

        Request request = new Request(url4sync);
        request.setMethod("Post");
        request.setParameters(syncParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            // Exceptions from the build hook are printed and swallowed, so the request is still
            // executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The raw OceanServerResponse class is passed, so the generic cast is unchecked. Server or
        // invocation failures propagate as the declared exceptions.
        return (OceanServerResponse<VOCSuggestionInfo>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }

    /**
     * Same steps as the first overload, but the argument set differs: platform, appType and
     * diagnoseInfo replace umidToken, uaToken and actionTimeStamp. Both overloads post to the same
     * URL.
     */
    @Override

    @Deprecated
    public OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(String loginId, String eMail, String type, String description, String imgs, String device, String os, String platform, String appType, String diagnoseInfo, String appVersion) throws ServerStatusException, InvokeException {
        HashMap<String, Object> syncParams = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("loginId", loginId, "none", syncParams, originalParams, files);
        parseParams("eMail", eMail, "none", syncParams, originalParams, files);
        parseParams("type", type, "none", syncParams, originalParams, files);
        parseParams("description", description, "none", syncParams, originalParams, files);
        parseParams("imgs", imgs, "none", syncParams, originalParams, files);
        parseParams("device", device, "none", syncParams, originalParams, files);
        parseParams("os", os, "none", syncParams, originalParams, files);
        parseParams("platform", platform, "none", syncParams, originalParams, files);
        parseParams("appType", appType, "none", syncParams, originalParams, files);
        parseParams("diagnoseInfo", diagnoseInfo, "none", syncParams, originalParams, files);
        parseParams("appVersion", appVersion, "none", syncParams, originalParams, files);
        String url4sync = null;
        try {
            url4sync = parseUrlByParams("https://gateway.example/openapi/param2/10/ali.intl.mobile/postVOCSuggestionInfo/74147", new HashMap<String, Object>(syncParams));
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            syncParams.putAll(defaultParams);
        }

        Request request = new Request(url4sync);
        request.setMethod("Post");
        request.setParameters(syncParams);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (OceanServerResponse<VOCSuggestionInfo>) executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}
