/*
 * Builds and runs the two hotpatch requests on top of the base API worker, and both methods follow
 * the same steps. They fill the parameter, original-parameter and file maps, build the URL with
 * parseUrlByParams, wrap the parts in a Request, let doOnRequestBuildSucceed adjust it, and hand
 * it to executeRequest. The test query sends four named strings and returns the body as a String.
 * The patch query sends only the default parameters, signs the request with OceanApiSignature and
 * returns a typed OceanServerResponse. Errors while building the URL or in the post-build hook are
 * printed and swallowed, and the request is still sent.
 */
package android.alibaba.support.hotpatch.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ApiHotpatch_ApiWorker extends BaseApiWorker implements ApiHotpatch {


    @Deprecated
    @Override
    public String getTestPatchInfo(String appVersion, String patchVersion, String projectId, String fileId) throws InvokeException, ServerStatusException {
        // parseParams fills these three maps for each named argument, and they are attached to the
        // Request as they are.
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();

        parseParams("appVersion", appVersion, "none", params, originalParams, files);
        parseParams("patchVersion", patchVersion, "none", params, originalParams, files);
        parseParams("projectId", projectId, "none", params, originalParams, files);
        parseParams("fileId", fileId, "none", params, originalParams, files);

        String apiUrl = null;
        try {
            // Passing a copy keeps any change parseUrlByParams makes to its map out of params,
            // which is still sent below.
            apiUrl = parseUrlByParams("https://patch-test.example/rpc/apatch/get_data_via_id.json", new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request(apiUrl);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            // The hook runs after every part of the request is set and before execution, so it
            // sees the final parameters.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String result = "";
        result = super.executeRequest(String.class, null, result, request);
        return result;
    }

    @Deprecated
    @Override
    public OceanServerResponse<String> getPatchInfo() throws InvokeException,
            ServerStatusException {
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> originalParams = new HashMap<String, String>();
        Map<String, File> files = new HashMap<String, File>();

        String apiUrl = null;
        try {
            String url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getAppHotPatch/YOUR_APP_KEY";
            // params is still empty here, so only the fixed endpoint goes into the URL.
            apiUrl = parseUrlByParams(url, new HashMap<String, Object>(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanApiDefaultParams oceanApiDefaultParams = new OceanApiDefaultParams();
        // The defaults are merged after the URL is built, so they travel only as request
        // parameters; a null map is skipped and params stays empty.
        Map<String, String> defaultParams = oceanApiDefaultParams.getDefaultParamsValue(false);
        if (null != defaultParams) {
            params.putAll(defaultParams);
        }
        Request request = new Request(apiUrl);
        request.setMethod("Get");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OceanServerResponse<String> result = null;
        OceanApiSignature oceanApiSignature = new OceanApiSignature();
        // The raw response class is passed with the signature object, and the result is cast
        // unchecked to a String-typed response.
        result = (OceanServerResponse<String>) super.executeRequest(OceanServerResponse.class, oceanApiSignature, "", request);
        return result;
    }

}
