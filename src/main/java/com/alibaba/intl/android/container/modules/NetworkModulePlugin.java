/*
 * Runs MTOP network requests for callers of the callback onMethodCall, whose only method is
 * "sendMtop". sendMtop turns the params into an MtopRequestWrapper, covering api, version, HTTP
 * method, body fields, extra headers, user id and the login requirement. It then takes one of two
 * paths. In normal mode a synchronous request runs as an Async job on the network queue and
 * produces a single result. In stream mode a listener forwards each received chunk through
 * sendStreamData, and the finish or error event through sendStreamEvent, each in its own Async
 * job. Every path builds an org.json object carrying "_mtopStat_" timing data and a filtered
 * "responseHeaders" string. That object is handed over directly to a NetworkModuleResultCallback,
 * and is re-parsed into fastjson for any other callback.
 */
package com.alibaba.intl.android.container.modules;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.NetworkModuleResult;
import com.alibaba.intl.android.container.base.NetworkModuleResultCallback;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.mtop.statistic.MtopStatisticData;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.taobao.tao.stream.IMtopStreamListener;
import com.taobao.tao.stream.MtopBaseStreamEvent;
import com.taobao.tao.stream.MtopStreamErrorEvent;
import com.taobao.tao.stream.MtopStreamFinishEvent;
import com.taobao.tao.stream.MtopStreamResponse;

import async.AsyncCallbacks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.util.MtopStatistics;

import org.json.JSONObject;

public class NetworkModulePlugin extends BaseModulePlugin {

    @Override
    public Result onMethodCall(Context context, String methodName, com.alibaba.fastjson.JSONObject params) {
        // The synchronous form does nothing; requests are only served through the callback
        // overload.
        return null;
    }

    public void sendMtop(com.alibaba.fastjson.JSONObject params, final ResultCallback resultCallback) {
        // params must be non-null, because this line runs outside the try. An empty params object
        // or a null callback returns without sending any result.
        if (params.size() == 0 || resultCallback == null) {
            return;
        }
        try {
            // getBooleanValue yields false when the key is missing, so non-stream mode and no
            // login requirement are the defaults.
            final boolean isSse = params.getBooleanValue("isSSE");
            boolean needLogin = params.getBooleanValue("needLogin");
            // Fails fast before any request is built when login is required and no account is
            // signed in.
            if (needLogin && MemberInterface.getInstance().getCurrentAccountInfo() == null) {
                resultCallback.sendResult(Result.setResultFail("not login"));
                return;
            }
            String method = "GET";
            if (params.containsKey("method")) {
                // Only "post", in any letter case, selects POST; any other value, such as "PUT",
                // falls back to GET.
                method = "post".equalsIgnoreCase(params.getString("method")) ? "POST" : "GET";
            }
            final MtopRequestWrapper mtopRequestWrapper = MtopRequestWrapper.build(params.getString("api"), params.getString("v"), method);
            com.alibaba.fastjson.JSONObject requestData = params.getJSONObject("data");
            com.alibaba.fastjson.JSONObject extraHeader = params.getJSONObject("extraHeader");
            String aliId = params.getString("aliId");
            // An explicit aliId takes precedence. Without one, the current account's id is used,
            // and when nobody is signed in no user info is set at all.
            if (TextUtils.isEmpty(aliId)) {
                AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
                if (info != null) {
                    mtopRequestWrapper.setUserInfo(info.aliId);
                }
            } else {
                mtopRequestWrapper.setUserInfo(aliId);
            }
            if (requestData != null) {
                for (String key : requestData.keySet()) {
                    // Every body field is added as a string parameter, whatever its JSON type.
                    mtopRequestWrapper.addRequestParameters(key, requestData.getString(key));
                }
            }
            if (extraHeader != null) {
                Map<String, String> mtopRequestHeader = new HashMap<>();
                for (String key : extraHeader.keySet()) {
                    mtopRequestHeader.put(key, extraHeader.getString(key));
                }
                // The extra headers are handed over as one map built from the string values.
                mtopRequestWrapper.setRequestHeaders(mtopRequestHeader);
            }
            mtopRequestWrapper.setNeedLogin(needLogin);
            // Either "*" for all headers or a comma-separated list of header names; it is passed
            // to every result so getResponseHeaderJson can filter by it.
            final String targetHeaderKeys = params.getString("targetHeaderKeys");
            if (!isSse) {
                Async.on(new AsyncContract<JSONObject>() {
                    @Override
                    public void result(JSONObject result) {
                        // A NetworkModuleResultCallback receives the org.json object as it is.
                        // Other callbacks get it re-parsed into fastjson through its string form.
                        if (resultCallback instanceof NetworkModuleResultCallback) {
                            NetworkModuleResultCallback networkModuleResultCallback =
                                    (NetworkModuleResultCallback) resultCallback;
                            networkModuleResultCallback
                                    .sendResult(NetworkModuleResult.setResultSuccess(result));
                        } else {
                            resultCallback.sendResult(Result.setResultSuccess(JSON.parseObject(result.toString())));
                        }
                    }

                    @Override
                    public JSONObject doJob() throws Exception {
                        MtopResponseWrapper mtopResponseWrapper =
                                MtopClient.syncRequest(mtopRequestWrapper, MtopResponseWrapper.class);
                        // Only a null response counts as failure. A non-null response with a
                        // failing ret code still takes the success path, and its ret, msg and code
                        // are copied into the payload.
                        if (isApiSuccess(mtopResponseWrapper)) {
                            JSONObject jsonObject;
                            try {
                                JSONObject dataJsonObject = mtopResponseWrapper.getDataJsonObject();
                                dataJsonObject = addStatData(mtopResponseWrapper, dataJsonObject);
                                jsonObject = new JSONObject();
                                jsonObject.put("data", dataJsonObject);
                                jsonObject.put("ret", mtopResponseWrapper.getRetCode());
                                jsonObject.put("msg", mtopResponseWrapper.getRetMsg());
                                jsonObject.put("code", mtopResponseWrapper.getResponseCode());
                                jsonObject.put("api", mtopResponseWrapper.getApiName());
                                jsonObject.put("v", mtopResponseWrapper.getApiVersion());
                                jsonObject.put("responseHeaders", getResponseHeaderJson(mtopResponseWrapper.getResponseHeaders(), targetHeaderKeys));
                            } catch (Exception e) {
                                // If building the payload throws, the WVResult fail JSON replaces
                                // it. It is still delivered through result(), so the caller
                                // receives it as a success result.
                                jsonObject = new JSONObject(WVResult.RET_FAIL.toJsonString());
                            }
                            return jsonObject;
                        } else {
                            // This exception is routed to error(), which reports a failure with
                            // the message "result is null".
                            throw new Exception("result is null");
                        }
                    }

                    @Override
                    public void complete() {
                        AsyncCallbacks.onStart(this);
                    }

                    @Override
                    public void error(Exception exc) {
                        resultCallback.sendResult(Result.setResultFail(exc.getMessage()));
                    }

                    @Override
                    public void start() {
                        AsyncCallbacks.onFinish(this);
                    }
                }).fire(Queues.obtainNetworkQueue());
            } else {
                // In stream mode the request returns no single response. Each event reaches the
                // listener below and is forwarded as its own result, so one call can produce many
                // results.
                mtopRequestWrapper.setStreamMode(true);
                IMtopStreamListener streamListener = new IMtopStreamListener() {
                    @Override
                    public void onError(MtopStreamErrorEvent mtopStreamErrorEvent, int what, Object object) {
                        // Error and finish events share sendStreamEvent, so both arrive as a
                        // "finish" payload; callers tell them apart by ret, msg and code.
                        sendStreamEvent(resultCallback, mtopStreamErrorEvent, targetHeaderKeys);
                    }

                    @Override
                    public void onFinish(MtopStreamFinishEvent mtopStreamFinishEvent, int what, Object object) {
                        sendStreamEvent(resultCallback, mtopStreamFinishEvent, targetHeaderKeys);
                    }

                    @Override
                    public void onReceiveData(MtopStreamResponse mtopStreamResponse, BaseOutDo baseOutDo, int what, Object object) {
                        sendStreamData(resultCallback, mtopStreamResponse, targetHeaderKeys);
                    }
                };
                mtopRequestWrapper.setStreamListener(streamListener);
                // Returns without waiting; all results for a streamed request come from the
                // listener.
                MtopClient.startRequest(mtopRequestWrapper);
            }
        }
        catch (Exception e) {
            // Covers failures while building the request, for example in MtopRequestWrapper.build,
            // and reports them as a failure with the exception message.
            e.printStackTrace();
            resultCallback.sendResult(Result.setResultFail(e.getMessage()));
        }
    }

    /**
     * Sends one streamed chunk as a "receiveData" payload. Unlike non-stream and finish results,
     * it is built with the extra true argument.
     */
    private void sendStreamData(final ResultCallback resultCallback, final MtopStreamResponse mtopStreamResponse, final String targetHeaderKeys) {
        Async.on(new AsyncContract<JSONObject>() {
            @Override
            public void result(JSONObject result) {
                if (resultCallback instanceof NetworkModuleResultCallback) {
                    NetworkModuleResultCallback networkModuleResultCallback =
                            (NetworkModuleResultCallback) resultCallback;
                    networkModuleResultCallback
                            .sendResult(NetworkModuleResult.setResultSuccess(result, true));
                } else {
                    resultCallback.sendResult(Result.setResultSuccess(JSON.parseObject(result.toString()), true));
                }
            }

            @Override
            public JSONObject doJob() throws Exception {
                JSONObject jsonObject;
                try {
                    JSONObject dataJsonObject = getStreamDataResult(mtopStreamResponse);
                    // dataJsonObject is null when the chunk has no bytes, is not JSON, or lacks an
                    // object "data".
                    dataJsonObject = addStatData(mtopStreamResponse.api, mtopStreamResponse.v, mtopStreamResponse.headerFields, mtopStreamResponse.mtopStat, dataJsonObject);
                    jsonObject = new JSONObject();
                    jsonObject.put("status", "receiveData");
                    // When dataJsonObject is null, org.json's put removes the key instead of
                    // storing null, so the chunk payload then has no "data" field.
                    jsonObject.put("data", dataJsonObject);
                    jsonObject.put("ret", mtopStreamResponse.retCode);
                    jsonObject.put("msg", mtopStreamResponse.retMsg);
                    jsonObject.put("code", mtopStreamResponse.getResponseCode());
                    jsonObject.put("api", mtopStreamResponse.api);
                    jsonObject.put("v", mtopStreamResponse.v);
                    // currentId is copied from the response so the caller can tell chunks of the
                    // same stream apart.
                    jsonObject.put("currentId", mtopStreamResponse.currentId);
                    jsonObject.put("responseHeaders", getResponseHeaderJson(mtopStreamResponse.headerFields, targetHeaderKeys));
                } catch (Exception e) {
                    jsonObject = new JSONObject(WVResult.RET_FAIL.toJsonString());
                }
                return jsonObject;
            }

            @Override
            public void complete() {
                AsyncCallbacks.onStart(this);
            }

            @Override
            public void error(Exception exc) {
                resultCallback.sendResult(Result.setResultFail(exc.getMessage()));
            }

            @Override
            public void start() {
                AsyncCallbacks.onFinish(this);
            }
        }).fireAsync();
    }

    private void sendStreamEvent(final ResultCallback resultCallback, final MtopBaseStreamEvent mtopBaseStreamEvent, final String targetHeaderKeys) {
        Async.on(new AsyncContract<JSONObject>() {
            @Override
            public void result(JSONObject result) {
                if (resultCallback instanceof NetworkModuleResultCallback) {
                    NetworkModuleResultCallback networkModuleResultCallback =
                            (NetworkModuleResultCallback) resultCallback;
                    networkModuleResultCallback
                            .sendResult(NetworkModuleResult.setResultSuccess(result));
                } else {
                    resultCallback.sendResult(Result.setResultSuccess(JSON.parseObject(result.toString())));
                }
            }

            @Override
            public JSONObject doJob() throws Exception {
                JSONObject jsonObject;
                try {
                    JSONObject dataJsonObject = new JSONObject();
                    // Events carry no api or version, and they start from an empty object, so
                    // "data" holds only the timing statistics when there are any.
                    dataJsonObject = addStatData("", "", mtopBaseStreamEvent.headerFields, mtopBaseStreamEvent.mtopStat, dataJsonObject);
                    jsonObject = new JSONObject();
                    jsonObject.put("status", "finish");
                    jsonObject.put("data", dataJsonObject);
                    jsonObject.put("ret", mtopBaseStreamEvent.retCode);
                    jsonObject.put("msg", mtopBaseStreamEvent.retMsg);
                    jsonObject.put("code", mtopBaseStreamEvent.responseCode);
                    // receivedDataCounts lets the caller compare the number of chunks it received
                    // with the number the event reports.
                    jsonObject.put("receivedDataCounts", mtopBaseStreamEvent.receivedDataCounts);
                    jsonObject.put("responseHeaders", getResponseHeaderJson(mtopBaseStreamEvent.headerFields, targetHeaderKeys));
                } catch (Exception e) {
                    jsonObject = new JSONObject(WVResult.RET_FAIL.toJsonString());
                }
                return jsonObject;
            }

            @Override
            public void complete() {
                AsyncCallbacks.onStart(this);
            }

            @Override
            public void error(Exception exc) {
                resultCallback.sendResult(Result.setResultFail(exc.getMessage()));
            }

            @Override
            public void start() {
                AsyncCallbacks.onFinish(this);
            }
        }).fireAsync();
    }

    /**
     * Attaches timing statistics under "_mtopStat_". When mtopStat is null, dataJsonObject is
     * returned as it was given.
     */
    private JSONObject addStatData(String api, String version,
            Map<String, List<String>> responseHeaders,
            MtopStatistics mtopStat, JSONObject dataJsonObject) {
        if (mtopStat == null) {
            return dataJsonObject;
        }
        MtopStatisticData data = null;
        try {
            data = new MtopStatisticData(api, version);
            if (responseHeaders != null && responseHeaders.size() > 0) {
                // The trace id comes from "EagleEye-TraceId" first, with "x-eagleeye-id" as a
                // fallback; only the first value of a header is used.
                List<String> eagleidList = responseHeaders.get("EagleEye-TraceId");
                if (eagleidList != null && eagleidList.size() >= 1) {
                    data.eagleId = eagleidList.get(0);
                } else {
                    eagleidList = responseHeaders.get("x-eagleeye-id");
                    if (eagleidList != null && eagleidList.size() >= 1) {
                        data.eagleId = eagleidList.get(0);
                    }
                }

                List<String> serverRTList = responseHeaders.get("s-rt");
                if (serverRTList != null && serverRTList.size() >= 1) {
                    data.serverRT = serverRTList.get(0);
                }
            }
            // These six timing fields are copied from mtopStat even when the response headers are
            // missing or empty.
            data.totalTime = mtopStat.totalTime;
            data.netTotalTime = mtopStat.netTotalTime;
            data.waitExecuteTime = mtopStat.waitExecuteTime;
            data.waitCallbackTime = mtopStat.waitCallbackTime;
            data.buildParamsTime = mtopStat.buildParamsTime;
            data.computeSignTime = mtopStat.computeSignTime;
        } catch (Throwable e) {
            try {
                e.printStackTrace();
            }catch (Exception ex){
                return dataJsonObject;
            }
        }
        try {
            if (data != null) {
                // A null dataJsonObject throws here and is ignored, so the method then returns
                // null unchanged.
                dataJsonObject.put("_mtopStat_", data);
            }
        } catch (Exception e) {
            // ignore
        }
        return dataJsonObject;
    }

    /**
     * Non-stream variant: the wrapper supplies its statistics ready-made. As in the overload
     * above, a null dataJsonObject makes the put throw, the exception is ignored, and null is
     * returned.
     */
    private JSONObject addStatData(MtopResponseWrapper mtopResponseWrapper, JSONObject dataJsonObject) {
        try {
            MtopStatisticData mtopStatisticData = mtopResponseWrapper.getMtopStatisticData();
            if (mtopStatisticData != null) {
                dataJsonObject.put("_mtopStat_", mtopStatisticData);
            }
        }catch (Exception e){
            //ignore
        }
        return dataJsonObject;
    }


    private boolean isApiSuccess(MtopResponseWrapper mtopResponseWrapper) {
        // Only a null response counts as failure here; the ret code is not checked.
        return mtopResponseWrapper != null;
    }

    /**
     * Decodes the chunk bytes as UTF-8, parses them, and returns the inner "data" object. It
     * returns null when there are no bytes, when parsing fails, or when "data" is absent or not an
     * object.
     */
    private static JSONObject getStreamDataResult(MtopStreamResponse mtopStreamResponse) {
        try {
            if (mtopStreamResponse != null && mtopStreamResponse.bytedata != null) {
                String result = new String(mtopStreamResponse.bytedata, StandardCharsets.UTF_8);
                JSONObject jsonObject = new JSONObject(result);
                JSONObject data = jsonObject.optJSONObject("data");
                return data;
            }
        } catch (Throwable e) {
            //ignore
        }
        return null;
    }

    /**
     * Builds a JSON string that maps each selected header to its first value. For example, keys
     * "s-rt,x-a" with headers {s-rt:["12"]} give {"s-rt":"12"}. It returns null when there are no
     * headers, when targetHeaderKeys is empty, or when nothing matches.
     */
    private static String getResponseHeaderJson(Map<String, List<String>> allResponseHeaders, String targetHeaderKeys) {
        try {
            if (allResponseHeaders == null || allResponseHeaders.size() <= 0 || TextUtils.isEmpty(targetHeaderKeys)) {
                return null;
            }
            String headerKey;
            List<String> headerValuelist;
            Map<String, String> targetHeaders = new HashMap<>();
            if (targetHeaderKeys.equals("*")) {
                for (Map.Entry<String, List<String>> entry : allResponseHeaders.entrySet()) {
                    headerKey = entry.getKey();
                    headerValuelist = allResponseHeaders.get(headerKey);
                    if (headerValuelist == null || headerValuelist.size() <= 0) {
                        continue;
                    }
                    targetHeaders.put(headerKey, headerValuelist.get(0));
                }
            } else {
                // Names are used exactly as split, without trimming, so "a, b" looks up " b".
                // Lookups go through the headers map as given.
                String[] targetHeaderArray = targetHeaderKeys.split(",");
                if (targetHeaderArray == null || targetHeaderArray.length <= 0) {
                    return null;
                }
                for (String header : targetHeaderArray) {
                    headerValuelist = allResponseHeaders.get(header);
                    if (headerValuelist == null || headerValuelist.size() <= 0) {
                        continue;
                    }
                    targetHeaders.put(header, headerValuelist.get(0));
                }
            }
            // An empty selection gives null rather than "{}".
            if (targetHeaders.size() > 0) {
                return JsonMapper.getJsonString(targetHeaders);
            }
        }catch (Throwable t){
            //ignore
        }
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, com.alibaba.fastjson.JSONObject params, ResultCallback resultCallback) {
        if (methodName.equals("sendMtop")) {
            // true is returned whenever the name matches, even when sendMtop exits early without
            // sending a result.
            sendMtop(params, resultCallback);
            return true;
        }
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "sY50ou0wHgQhNDUy/M2c0A+0/iRJWOry+c15Do1fcmc=";
    }
}
