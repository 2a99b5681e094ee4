/*
 * Runs one-shot network requests for Dart through the MtopClient library, as a sub-plugin of
 * DarkPortalPlugin. A "request" call carries a JSON description of the API, parameters, page info
 * and extra headers. The request is built and executed synchronously on the network queue, and the
 * response is serialized to JSON together with a chosen subset of response headers. The pending
 * Result is then completed through the async task's success or error callback. "isParallels" is
 * answered by delegating to the host plugin.
 */
package com.alibaba.android.darkportal.mtop;

import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.mtop.pojo.DpMtopRequestPojo;
import com.alibaba.android.darkportal.mtop.pojo.DpMtopResponsePojo;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DpMtopPlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    private static final String TAG = "DpMtopPlugin";

    public DpMtopPlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    /**
     * Returns a JSON object mapping header names to their first value, or null when there are no
     * headers, no requested keys, no match, or any exception. Example: keys "x-a,x-b" with headers
     * x-a:[1,2] gives {"x-a":"1"}.
     */
    private static String getResponseHeaderJson(Map<String, List<String>> headerFields,String targetHeaderKeys){
        String responseHeaders = null;
        try{
            if(headerFields != null && headerFields.size() > 0) {
                if (!TextUtils.isEmpty(targetHeaderKeys)) {
                    HashMap<String, String> map = new HashMap<>();
                    if(targetHeaderKeys.equals("*")){
                        List<String> tempheaders;
                        String headerKey;
                        for(Map.Entry<String,List<String>> entry : headerFields.entrySet()){
                            headerKey = entry.getKey();
                            // Reads the map again by key, which yields the same list as
                            // entry.getValue().
                            tempheaders = headerFields.get(headerKey);
                            if(tempheaders != null && tempheaders.size() > 0)
                                map.put(headerKey,tempheaders.get(0));
                        }
                    }else {
                        // Split on commas without trimming, so names must match exactly. "a, b"
                        // looks up " b", not "b".
                        String[] targetHeaders = targetHeaderKeys.split(",");
                        if (targetHeaders != null && targetHeaders.length > 0) {
                            List<String> tempheaders;
                            for (String key : targetHeaders) {
                                tempheaders = headerFields.get(key);
                                if (tempheaders != null && tempheaders.size() > 0)
                                    map.put(key, tempheaders.get(0));
                            }
                        }
                    }

                    if (map.size() > 0)
                        responseHeaders = JsonMapper.getJsonString(map);
                }
            }
        }catch (Throwable throwable){

        }
        return responseHeaders;
    }

    private void request(final MethodCall call, final MethodChannel.Result result) {

        // Dart sends the request as JSON text, and toString turns the argument into that string
        // for parsing off the calling thread.
        final String jsonStr = call.arguments.toString();

        // Everything in this lambda runs on the network queue. Its return value goes to success.
        // Anything it throws, including the MtopException below, goes to error.
        Async.on(() -> {
            DpMtopRequestPojo requestPojo = JsonMapper.json2pojo(jsonStr, DpMtopRequestPojo.class);
            if (requestPojo == null) {
                throw new MtopException("request is null");
            }

            MtopRequestWrapper request = MtopRequestWrapper.build(requestPojo.apiName, requestPojo.version, requestPojo.method);
            request.setNeedLogin(requestPojo.isNeedLogin);
            request.setAppendDefaultParams(requestPojo.appendDefaultParams);
            request.setUseWua(false);

            request.enableDisplayRequestParameters(true,true);

            String pageName = requestPojo.pageSchema;
            // Page schema and current route are applied only when not blank. utPageName is applied
            // unless it equals "page_flutter".
            if(pageName != null && pageName.trim().length() >0){
                request.setPageName(requestPojo.pageSchema);
            }
            pageName = requestPojo.currentRoute;
            if(pageName != null && pageName.trim().length() >0){
                request.setCurRouteSchema(requestPojo.currentRoute);
            }
            pageName = requestPojo.utPageName;
            if (pageName != null && !"page_flutter".equals(pageName)) {
                request.setUtPageName(requestPojo.utPageName);
            }


            Map<String, Object> params = requestPojo.params;
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    request.addRequestParameters(entry.getKey(), entry.getValue());
                }
            }

            if(requestPojo.extraHeader != null){
                // Extra headers are copied into a new String map before being handed to the
                // request.
                Map<String,String> keyValues = new HashMap<>();
                for(String key : requestPojo.extraHeader.keySet()){
                    keyValues.put(key,requestPojo.extraHeader.get(key));
                }
                request.setRequestHeaders(keyValues);
            }

            // Blocks the network-queue thread until the response arrives.
            MtopResponseWrapper mtopResponse = MtopClient.syncRequest(request);

            DpMtopResponsePojo responsePojo = new DpMtopResponsePojo(mtopResponse);

            // Only the headers named by targetHeaderKeys are attached. The field stays null when
            // none match.
            String responseHeaders = getResponseHeaderJson(mtopResponse.getResponseHeaders(),requestPojo.targetHeaderKeys);
            responsePojo.responseHeaders = responseHeaders;

            return JsonMapper.getJsonString(responsePojo);
        }).success(s -> {
            result.success(s);
        }).error(e -> {
            // The exception message becomes the error code, with empty details.
            result.error(e.getMessage(), "", null);
        }).setTaskDebugExtra(jsonStr).fire(Queues.obtainNetworkQueue());

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Only "request" returns true. "isParallels" answers its Result but still returns false,
        // the same value unknown methods return without any answer here.
        if (methodCall.method.equals("request")) {
            request(methodCall, result);
            return true;
        } else if (methodCall.method.equals("isParallels")) {
            // With map arguments, apiName and params are passed to the host plugin's isParallels.
            // Any other argument shape is answered false.
            if (methodCall.arguments instanceof Map) {
                String api = (String) ((Map) methodCall.arguments).get("apiName");
                Map p = (Map) ((Map) methodCall.arguments).get("params");
                result.success(plugin.isParallels(api, p));
            } else {
                result.success(Boolean.FALSE);
            }
            return false;
        } else {
            return false;
        }
    }

}
