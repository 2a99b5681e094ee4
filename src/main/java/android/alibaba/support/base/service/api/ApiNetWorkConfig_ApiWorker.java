/*
 * Fetches the client credentials configuration as a signed POST request with no parameters of its
 * own. It follows the same build-and-send steps as the other API workers: default params are
 * merged in, the request hook runs, and executeRequest signs the request with OceanApiSignature
 * and sends it.
 */
package android.alibaba.support.base.service.api;

import android.alibaba.support.base.service.pojo.DynamicCertificate;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiNetWorkConfig_ApiWorker extends BaseApiWorker implements ApiNetWorkConfig{

    /**
     * The parameter map holds only the default values. Errors from URL building or from the hook
     * are printed, while send failures propagate to the caller.
     */
    @Override
    @Deprecated
    public OceanServerResponse<DynamicCertificate> getAppDynamicCertificates() throws InvokeException, ServerStatusException {
        HashMap<String, String> parameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();

        String requestUrl = null;
        try {
            requestUrl = parseUrlByParams("https://api-gateway.example/openapi/param2/10/ali.intl.mobile/getClientCredentials/YOUR_APP_KEY", new HashMap<String, String>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OceanApiDefaultParams defaultParams = new OceanApiDefaultParams();
        HashMap<String, String> defaultValue = defaultParams.getDefaultParamsValue(true);
        if (defaultValue != null) {
            parameters.putAll(defaultValue);
        }

        Request request = new Request(requestUrl);
        request.setMethod("Post");
        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The response is returned as is; its code is not checked here.
        return executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
    }
}
