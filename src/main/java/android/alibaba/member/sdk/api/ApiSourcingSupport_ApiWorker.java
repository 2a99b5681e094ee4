/*
 * Sends two message-read calls to the gateway and returns the raw responses. Each method collects
 * its arguments with parseParams, fills the URL from a copy of the parameters, merges default
 * parameters, builds the Request, runs the build hook and executes the request with an
 * OceanApiSignature. readPushedMessageTrace uses GET with defaults fetched with false.
 * readOneTouchMessage uses POST with defaults fetched with true. Unlike the SNS worker, request
 * failures are not caught here: both methods declare InvokeException and ServerStatusException and
 * let them reach the caller.
 */
package android.alibaba.member.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;

import com.alibaba.intl.android.network.core.Request;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;

import java.io.File;
import java.util.HashMap;

public class ApiSourcingSupport_ApiWorker extends BaseApiWorker implements ApiSourcingSupport {


    /**
     * Sends five values. The int appKey is boxed and sent under the lowercase key "appkey".
     */
    @Override
    @Deprecated
    public OceanServerResponse readPushedMessageTrace(String accessToken, String messageId, String messageGroup, String messageType, int appKey) throws InvokeException, ServerStatusException {

        HashMap<String, Object> parameters = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();

        // The token is sent under the key "access_token", not under the parameter's own name.
        parseParams("access_token", accessToken, "none", parameters, originalParameters, files);
        parseParams("messageId", messageId, "none", parameters, originalParameters, files);
        parseParams("messageGroup", messageGroup, "none", parameters, originalParameters, files);
        parseParams("messageType", messageType, "none", parameters, originalParameters, files);
        parseParams("appkey", appKey, "none", parameters, originalParameters, files);


        String parsedUrl = null;
        try {
            // A copy is handed to the URL parser, so any change it makes does not reach the
            // request body. A parse failure is printed and leaves parsedUrl null.
            parsedUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPushedMessageTrace/74147", new HashMap<>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fetched with false for this GET request, as opposed to true in the POST call below. Keys
        // already present in parameters are overwritten by defaults with the same key.
        HashMap<String, String> defaultParameters = new OceanApiDefaultParams().getDefaultParamsValue(false);
        if (defaultParameters != null) {
            parameters.putAll(defaultParameters);
        }

        Request request = new Request(parsedUrl);
        request.setMethod("Get");


        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);


        try {
            // Hook failures are only printed and do not stop the request.
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any InvokeException or ServerStatusException propagates from here, so callers must
        // handle network and server errors.
        Object object = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        return (OceanServerResponse) object;
    }


    /**
     * Sends four strings as a POST, with accessToken sent under "access_token" and no app key.
     */
    @Override
    @Deprecated
    public OceanServerResponse<Boolean> readOneTouchMessage(String accessToken, String messageId, String messageType, String messageGroup) throws InvokeException, ServerStatusException {

        HashMap<String, Object> parameters = new HashMap<>();
        HashMap<String, String> originalParameters = new HashMap<>();
        HashMap<String, File> files = new HashMap<>();

        parseParams("access_token", accessToken, "none", parameters, originalParameters, files);
        parseParams("messageId", messageId, "none", parameters, originalParameters, files);
        parseParams("messageType", messageType, "none", parameters, originalParameters, files);
        parseParams("messageGroup", messageGroup, "none", parameters, originalParameters, files);


        String parsedUrl = null;
        try {
            parsedUrl = parseUrlByParams("https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readOneTouchMessage/74147", new HashMap<>(parameters));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HashMap<String, String> defaultParameters = new OceanApiDefaultParams().getDefaultParamsValue(true);
        if (defaultParameters != null) {
            parameters.putAll(defaultParameters);
        }

        Request request = new Request(parsedUrl);
        request.setMethod("Post");


        request.setParameters(parameters);
        request.setOriginalParameters(originalParameters);
        request.setFiles(files);


        try {
            doOnRequestBuildSucceed(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Object object = executeRequest(OceanServerResponse.class, new OceanApiSignature(), "", request);
        // Unchecked cast: the Boolean entity type is not verified at this point.
        return (OceanServerResponse<Boolean>) object;
    }


}
