/*
 * Sends the gateway's passAuthApp2Web request, built as a Post with an access_token, a returnUrl
 * and an appkey. It follows the same steps as the product worker: parseParams, URL resolution, a
 * default merge with the true flag, the build hook, then executeRequest.
 */
package android.alibaba.products.overview.sdk.api;

import android.alibaba.products.overview.sdk.pojo.PassAuthInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

/**
 * Implements ApiWholeSale with a single request routine that relies on BaseApiWorker.
 */
public class ApiWholeSale_ApiWorker extends BaseApiWorker implements ApiWholeSale {

    public ApiWholeSale_ApiWorker() {
        super();
    }

    /**
     * gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/APP_KEY
     */
    @Deprecated
    @Override
    public OceanServerResponse<PassAuthInfo> passAuthApp2Web(String access_token,
    String returnUrl,
    int appkey) throws ServerStatusException, InvokeException {

        HashMap<String, Object> params = new HashMap<String, Object>();
        HashMap<String, String> originalParams = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        // returnUrl goes through parseParams as a plain String, like the other arguments.
        parseParams("access_token", access_token, "none", params, originalParams, files);
        parseParams("returnUrl", returnUrl, "none", params, originalParams, files);
        parseParams("appkey", appkey, "none", params, originalParams, files);

        String url = null;
        try {
            url = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/APP_KEY",
                    new HashMap<String, Object>(params));
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // The true flag goes with the Post request below.
        HashMap<String, String> defaultParams = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParams != null) {
            params.putAll(defaultParams);
        }

        Request request = new Request(url);
        request.setMethod("Post");
        request.setParameters(params);
        request.setOriginalParameters(originalParams);
        request.setFiles(files);

        try {
            // Hook exceptions are printed and the request is still sent.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // ServerStatusException and InvokeException reach the caller.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}
