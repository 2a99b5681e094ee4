package com.alibaba.android.intl.weex.early;

import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.android.early.module.ELRequest;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Early loading of mtop data for pages: a page's request is sent before the page asks for it, and
 * the response's data is kept for the page to take. A request is given as JSON: "apiName",
 * "version" (or "v", default 1.0), "method" (default POST), "needLogin" (or "isNeedLogin"),
 * "params", and "cacheTime", how many seconds the data stays usable (default 30). Requests with
 * the same api, version and params share one key.
 */
public class ELCacheHandler {

    private static final long DEFAULT_CACHE_SECONDS = 30;

    private static final Map<String, CacheEntry> sCache = new ConcurrentHashMap<>();

    private ELCacheHandler() {
    }

    /**
     * The request as JSON, or null when the text is no JSON object.
     */
    public static JSONObject buildJSONObject(String option) {
        if (TextUtils.isEmpty(option)) {
            return null;
        }
        try {
            return new JSONObject(option);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The mtop request the JSON describes, keyed by api, version and params; null without an
     * api name.
     */
    public static ELRequest buildELRequest(String option, JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String apiName = jsonObject.optString("apiName");
        if (TextUtils.isEmpty(apiName)) {
            return null;
        }
        ELRequest request = new ELRequest();
        request.resourceType = 1;
        request.requestId = apiName + "|" + version(jsonObject) + "|" + canonicalParams(jsonObject.optJSONObject("params"));
        return request;
    }

    /**
     * The kept data of the request if it is still usable, else null. Reads only the cache.
     */
    public static JSONObject getMtopCache(String option, JSONObject jsonObject, ELRequest request) {
        if (request == null) {
            return null;
        }
        CacheEntry entry = sCache.get(request.requestId);
        if (entry == null) {
            return null;
        }
        if (System.currentTimeMillis() > entry.expireAt) {
            sCache.remove(request.requestId, entry);
            return null;
        }
        return entry.data;
    }

    /**
     * Sends the request now, keeps the response's data and hands it to the handler (on the
     * network thread).
     */
    public static void getEarlyMtop(String option, final JSONObject jsonObject, final ELRequest request,
                                    final ELDataHandlerInterface handler) {
        Async.on(() -> requestData(jsonObject, request))
                .success(data -> {
                    if (handler != null) {
                        handler.onDataWithSuccess(data);
                    }
                })
                .error(e -> {
                    if (handler != null) {
                        handler.onDataWithError(e == null ? "request failed" : String.valueOf(e.getMessage()));
                    }
                })
                .fireNetworkAsync();
    }

    /**
     * Answers a page's request: from the kept data when there is some, else by sending it when
     * requestIfNoCache is set, else with the error "no cache".
     */
    public static void mtopCacheHandler(String option, final ELDataHandlerInterface handler, boolean requestIfNoCache) {
        JSONObject jsonObject = buildJSONObject(option);
        ELRequest request = buildELRequest(option, jsonObject);
        if (request == null) {
            handler.onDataWithError("option is invalid");
            return;
        }
        JSONObject cached = getMtopCache(option, jsonObject, request);
        if (cached != null) {
            handler.onDataWithSuccess(cached);
        } else if (requestIfNoCache) {
            getEarlyMtop(option, jsonObject, request, handler);
        } else {
            handler.onDataWithError("no cache");
        }
    }

    private static JSONObject requestData(JSONObject jsonObject, ELRequest request) throws Exception {
        String method = jsonObject.optString("method", "POST");
        MtopRequestWrapper mtopReq = MtopRequestWrapper.build(jsonObject.optString("apiName"), version(jsonObject),
                TextUtils.isEmpty(method) ? "POST" : method);
        mtopReq.setNeedLogin(jsonObject.optBoolean("needLogin", jsonObject.optBoolean("isNeedLogin", false)));
        JSONObject params = jsonObject.optJSONObject("params");
        if (params != null) {
            for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                mtopReq.addRequestParameters(key, params.opt(key));
            }
        }
        MtopResponseWrapper response = MtopClient.syncRequest(mtopReq);
        if (response == null || !response.isApiSuccess()) {
            throw new IllegalStateException(response == null ? "no response" : response.getRetCode() + " " + response.getRetMsg());
        }
        String dataText = response.getDataAsJsonString();
        JSONObject data = TextUtils.isEmpty(dataText) ? new JSONObject() : new JSONObject(dataText);
        long seconds = jsonObject.optLong("cacheTime", DEFAULT_CACHE_SECONDS);
        sCache.put(request.requestId, new CacheEntry(data, System.currentTimeMillis() + seconds * 1000));
        return data;
    }

    private static String version(JSONObject jsonObject) {
        String version = jsonObject.optString("version", jsonObject.optString("v", ""));
        return TextUtils.isEmpty(version) ? "1.0" : version;
    }

    private static String canonicalParams(JSONObject params) {
        if (params == null) {
            return "";
        }
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = params.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append('=').append(params.opt(key)).append('&');
        }
        return builder.toString();
    }

    private static final class CacheEntry {
        final JSONObject data;
        final long expireAt;

        CacheEntry(JSONObject data, long expireAt) {
            this.data = data;
            this.expireAt = expireAt;
        }
    }
}
