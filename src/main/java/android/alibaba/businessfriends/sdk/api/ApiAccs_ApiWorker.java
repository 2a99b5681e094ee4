/*
 * Implements ApiAccs on top of BaseApiWorker. Both methods follow the same steps: load each
 * argument into the parameter maps with parseParams, and resolve the URL from ApiAccsConfig
 * against a copy of those parameters. They then merge the OceanApiDefaultParams defaults, build a
 * POST Request, run the post-build hook, and execute the request signed with OceanApiSignature.
 * The two methods differ only in the URL, the third parameter name and the declared response type.
 */
package android.alibaba.businessfriends.sdk.api;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import android.alibaba.businessfriends.sdk.ApiAccsConfig;
import android.alibaba.businessfriends.sdk.pojo.AccsPushData;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiAccs_ApiWorker extends BaseApiWorker implements ApiAccs {
    @Override
    @Deprecated
    public OceanServerResponse<Boolean> dataVersionNotice(String access_token, int dataVersion, String dataType, String _aop_nonce) throws InvokeException, ServerStatusException {
        // parseParams fills these three maps, which later become the Request's parameters,
        // original parameters and files.
        HashMap<String, String> tempParameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", tempParameters, originalParameters, files);
        parseParams("dataVersion", dataVersion, "none", tempParameters, originalParameters, files);
        parseParams("dataType", dataType, "none", tempParameters, originalParameters, files);
        parseParams("_aop_nonce", _aop_nonce, "none", tempParameters, originalParameters, files);
        String parseUrl = null;
        try {
            // The URL is resolved from a copy taken before defaults are merged, so default
            // parameters cannot affect it. If resolution throws, the error is printed and parseUrl
            // is still null when the Request is built.
            parseUrl = parseUrlByParams(ApiAccsConfig._DATA_VERSION_NOTICE, new HashMap<String, String>(tempParameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Defaults are added after the caller's values, so a default with the same key replaces
        // the caller's value. A null result adds nothing.
        HashMap<String, String> defaulted = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (null != defaulted) {
            tempParameters.putAll(defaulted);
        }
        Request request = new Request(parseUrl);
        request.setMethod("Post");
        request.setParameters(tempParameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            // A failure in the post-build hook is printed, and the request is still executed.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final OceanApiSignature signature = new OceanApiSignature();
        // The raw OceanServerResponse class is passed, so the Boolean type argument is not checked
        // at run time.
        return executeRequest(OceanServerResponse.class, signature, "", request);
    }

    @Override
    @Deprecated
    public OceanServerResponse<AccsPushData> pullChangeRecords(String access_token, int dataVersion, String accsSyncType, String _aop_nonce) throws InvokeException, ServerStatusException {
        HashMap<String, String> tempParameters = new HashMap<String, String>();
        HashMap<String, String> originalParameters = new HashMap<String, String>();
        HashMap<String, File> files = new HashMap<String, File>();
        parseParams("access_token", access_token, "none", tempParameters, originalParameters, files);
        parseParams("dataVersion", dataVersion, "none", tempParameters, originalParameters, files);
        parseParams("accsSyncType", accsSyncType, "none", tempParameters, originalParameters, files);
        parseParams("_aop_nonce", _aop_nonce, "none", tempParameters, originalParameters, files);
        String parseUrl = null;
        try {
            parseUrl = parseUrlByParams(ApiAccsConfig._PULL_CHANGE_RECORDS, new HashMap<String, String>(tempParameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Merged after the URL is resolved, with the same overwrite rule for keys that collide.
        HashMap<String, String> defaulted = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (null != defaulted) {
            tempParameters.putAll(defaulted);
        }
        Request request = new Request(parseUrl);
        request.setMethod("Post");
        request.setParameters(tempParameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);
        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        final OceanApiSignature signature = new OceanApiSignature();
        // As above, the raw response class is passed, so the AccsPushData type argument is not
        // checked at run time.
        return executeRequest(OceanServerResponse.class, signature, "", request);
    }
}
