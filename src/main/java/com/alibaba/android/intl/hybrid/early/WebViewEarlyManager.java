/*
 * Starts a page's data request early, while its web page loads, and hands the result to later data
 * requests from that page. handleEarlyPrefetch checks URL flags and a remote switch, then takes
 * the request description from the wh_prefetch query parameter or from PrefetchMapControl's map.
 * It checks the API name against that class's set, fills the parameters from the URL, registers an
 * empty waiter list under the request id in mPendingCallbacks, and fires the request. getData
 * derives the same request id from an option string; if a prefetch is in flight it waits on that,
 * otherwise it reads the cache. When the prefetch completes, its handler removes the list and
 * passes the data or the error to each waiter.
 */
package com.alibaba.android.intl.hybrid.early;

import android.alibaba.support.hybird.container.PerformanceModulePlugin;
import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;

import com.alibaba.android.early.module.ELRequest;
import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.intl.weex.early.ELCacheHandler;
import com.alibaba.android.intl.weex.early.ELDataHandlerInterface;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class WebViewEarlyManager {

    /**
     * Matched as a plain substring anywhere in the URL, not as a query parameter name;
     * DISABLE_PREFETCH_IN_URL is matched the same way.
     */
    public static String DISABLE_PRE_INIT_PREFETCH_FLAG_URL = "disable_pre_init_prefetch";

    private static String PREFETCH_FLAG_URL = "wh_prefetch";
    private static String PREFETCH_KEY_IN_URL = "prefetchKey";
    private static String DISABLE_PREFETCH_IN_URL = "disablePrefetch";

    /**
     * An entry exists only from the put in handleEarlyPrefetch until the prefetch handler removes
     * it. Lists are copy-on-write and are iterated only after removal, so no waiter can join a
     * list that is being delivered.
     */
    private Map<String, List<ELDataHandlerInterface>> mPendingCallbacks = new ConcurrentHashMap<>();

    private static volatile WebViewEarlyManager mInstance;
    private static String TAG = "WebViewEarlyManager";

    public static WebViewEarlyManager getInstance() {
        if (mInstance == null) {
            synchronized (WebViewEarlyManager.class) {
                if (mInstance == null) {
                    mInstance = new WebViewEarlyManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Adds the handler to the waiters of the prefetch in flight for the key. False when none is in
     * flight, which includes the entry being removed before the handler is added.
     */
    private boolean joinPendingCallbacks(String requestId, ELDataHandlerInterface dataHandler) {
        // A quick pre-check only. computeIfPresent below makes the real decision atomically
        // against the remove in the prefetch handler.
        if (!mPendingCallbacks.containsKey(requestId)) {
            return false;
        }
        RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                "get early data waiting for mPendingCallbacks, key=[" + requestId + "]");
        List<ELDataHandlerInterface> pendingDrogeLoadCallbackList = mPendingCallbacks.computeIfPresent(requestId, (key, list) -> {
            list.add(dataHandler);
            return list;
        });
        // A null result means the prefetch completed between the two calls. The caller then treats
        // the request as having no prefetch.
        return pendingDrogeLoadCallbackList != null;
    }

    /**
     * On a cache miss, the handler joins the waiters if a prefetch for the key is in flight.
     * Otherwise it fails at once.
     */
    private void getMtopCacheCallback(long startTime, String requestId, JSONObject data, ELDataHandlerInterface dataHandler) {
        // Also called with null from the error branch in getData, so a failed cache read is
        // handled the same way as a cache miss.
        if (data != null) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                    "get early data success from cache, key=[" + requestId + "]");
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                    "get early data time=[" + String.valueOf(System.currentTimeMillis() - startTime) + "]");
            dataHandler.onDataWithSuccess(data);
        } else {
            // A second attempt to join, because a prefetch for this id may have been registered
            // while the cache was being read.
            if (joinPendingCallbacks(requestId, dataHandler)) {
                return;
            }
            String errormsg = "get early data failed : no data, key=[" + requestId + "]";
            dataHandler.onDataWithError(errormsg);
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, errormsg);
        }
    }

    private String getPrefetchKeyInUrl(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ex) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Error, TAG, "url syntax is error");
        }
        if (uri == null) {
            return null;
        }
        String prefetchKeyInUrl = uri.getQueryParameter(PREFETCH_KEY_IN_URL);
        return TextUtils.isEmpty(prefetchKeyInUrl) ? uri.getHost() + uri.getPath() :  prefetchKeyInUrl;
    }

    private boolean isApiInWhiteList(JSONObject jsonObject) {
        try {
            // optString falls back to null, so a missing apiName is rejected by the emptiness
            // check.
            String apiName = jsonObject.optString("apiName", null);
            if (TextUtils.isEmpty(apiName)) {
                return false;
            }
            return PrefetchMapControl.getInstance().isInPrefetchApiWhiteList(apiName);
        } catch (Exception ex) {
            String message = "Failed to do isApiInWhiteList: " + ex.getMessage();
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Error, TAG, message);
            return false;
        }
    }

    /**
     * Builds the request from the option exactly as handleEarlyPrefetch does, so an equal option
     * yields the request id of a prefetch in flight.
     */
    public void getData(String option, ELDataHandlerInterface dataHandler) {
        JSONObject jsonObject = ELCacheHandler.buildJSONObject(option);
        ELRequest request = ELCacheHandler.buildELRequest(option, jsonObject);
        if (request == null) {
            dataHandler.onDataWithError("option is invalid");
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "option is invalid");
            return;
        }
        final String requestId = request.requestId;
        // Joining before the cache read means a request made during an in-flight prefetch gets
        // that prefetch's result rather than a cache miss.
        if (joinPendingCallbacks(requestId, dataHandler)) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        // On success the fetched object (possibly null) is passed on. On any error, null is
        // passed, so both paths end in getMtopCacheCallback.
        Async.on(() -> ELCacheHandler.getMtopCache(option, jsonObject, request))
                .success((Success<JSONObject>) data -> getMtopCacheCallback(startTime, requestId, data, dataHandler))
                .error(ex -> getMtopCacheCallback(startTime, requestId, null, dataHandler))
                .fireDbAsync();
    }

    /**
     * Returns the URL to load: unchanged when prefetch is disabled, declined or fails, or with a
     * wh_prefetch parameter appended when the description came from the map.
     */
    public String handleEarlyPrefetch(String url, String from) {
        String originalUrl = url;

        PerformanceModulePlugin.recordNativeStart();
        String logFrom = from;
        if (TextUtils.isEmpty(from)) {
            logFrom = "Default";
        }
        RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, String.format("start handleEarlyPrefetch, url is %s from %s scene", url, logFrom));

        // 单个h5页面，禁止预取数据
        if (url.contains(DISABLE_PREFETCH_IN_URL)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "DISABLE_PREFETCH_IN_URL");
            return url;
        }

        // 开关禁止同学问题排查|灰度控制优先级[disablePreInitEarlyPrefethFlag == true ]  > [orange.enablePreInitEarlyPrefetch = false]
        boolean disablePreInitEarlyPrefethFlag  = url.contains(DISABLE_PRE_INIT_PREFETCH_FLAG_URL); // 禁止预初始化并预取

        // When the URL flag is present, the remote switch is not consulted.
        if (disablePreInitEarlyPrefethFlag) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "DISABLE_PRE_INIT_PREFETCH_FLAG_URL");
        } else {
            // 走到此处，说明url上没有禁止预初始化预取，交由orange配置决定
            boolean enablePreinitOrangeSwitch = UCWebViewControl.getInstance().isEnablePreInitEarlyPrefetch();
            if (!enablePreinitOrangeSwitch) {
                disablePreInitEarlyPrefethFlag = true;
                RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "DISABLE_PRE_INIT_PREFETCH_BY_ORANGE");
            }
        }

        // 最终决策 disablePrefetchFlagFinal
        if (disablePreInitEarlyPrefethFlag) {
            // Either flag or switch stops the whole flow here, before the URL is parsed.
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return url;
            }

            // A description already carried in the URL takes precedence; the map is consulted only
            // when this parameter is absent or empty.
            String requestStr = uri.getQueryParameter(PREFETCH_FLAG_URL);
            String prefetchUrl = url;

            if (TextUtils.isEmpty(requestStr)) {
                com.alibaba.fastjson.JSONObject prefetchConfig = PrefetchMapControl.getInstance().getPrefetchConfig(getPrefetchKeyInUrl(url));
                if (prefetchConfig != null && prefetchConfig.getJSONObject("data") != null) {
                    // WriteMapNullValue keeps keys whose value is null, so the serialized
                    // description has the same parameter names as the map entry.
                    requestStr = JSON.toJSONString(prefetchConfig.getJSONObject("data"), SerializerFeature.WriteMapNullValue);
                    // The appended URL becomes the return value, so the page receives the same
                    // description used for the prefetch.
                    prefetchUrl = uri.buildUpon().appendQueryParameter(PREFETCH_FLAG_URL, requestStr).toString();
                }
            }

            if (TextUtils.isEmpty(requestStr)) {
                RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "requestStr is empty, just ignore prefetch");
                // Here prefetchUrl still equals url, because a parameter is appended only when a
                // non-empty description was found.
                return prefetchUrl;
            }

            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "requestStr is " + requestStr);

            long startTime = System.currentTimeMillis();

            // Malformed JSON throws here, and the outer catch returns the original URL.
            JSONObject jsonObject = new JSONObject(requestStr);

            if (!isApiInWhiteList(jsonObject)) {
                RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "API not in whitelist, skip prefetch.");
                // Returns url rather than prefetchUrl, so a parameter appended from the map is
                // dropped when the API is rejected.
                return url;
            }

            // $name$ placeholders are filled from the url's query; a ^...$ value is a regex whose first group is taken from the url
            Pattern compile = Pattern.compile("\\$.*?\\$");
            // Matches from a '^' up to the first '$', which takes the whole value when it is a
            // regex ending in '$'.
            Pattern regexPattern = Pattern.compile("\\^.*?\\$");
            // A missing "params" object throws here, and the outer catch returns the original URL.
            JSONObject params = jsonObject.getJSONObject("params");
            Iterator<String> iterator = params.keys();

            while (iterator.hasNext()) {
                String next = iterator.next();
                // Non-string values are read as text, but they are written back only when a
                // placeholder or regex matched, so untouched values keep their original JSON type.
                String value = params.getString(next);
                Matcher matcher = compile.matcher(value);
                String realValue = value;
                boolean needUpdate = false;
                // Example: with the URL query "?feedsIds=1,2", the value "$feedsIds$" becomes
                // "1,2"; if the parameter is absent, it becomes an empty string.
                while (matcher.find()) {
                    String group = matcher.group();
                    String queryParameter = uri.getQueryParameter(group.replaceAll("\\$", ""));
                    String appendValue = queryParameter;
                    if (TextUtils.isEmpty(queryParameter)) {
                        appendValue = "";
                    }
                    // The '$' signs are escaped so that the placeholder is matched literally, and
                    // quoteReplacement stops '$' or '\' in the query value from being read as
                    // group references.
                    realValue = realValue.replaceAll(group.replace("$", "\\$"), Matcher.quoteReplacement(appendValue));
                    needUpdate = true;
                }
                // A regex value is tried only when no placeholder was found; a value that has
                // placeholders is never treated as a regex.
                if (!needUpdate) {
                    Matcher regexMatcher = regexPattern.matcher(value);
                    if (regexMatcher.find()) {
                        String findGroup = regexMatcher.group();
                        String pathValue = "";
                        // An invalid pattern, or one that fails to match, leaves the value as an
                        // empty string rather than the pattern text.
                        try {
                            Pattern pathPattern = Pattern.compile(findGroup);
                            Matcher pathMatcher = pathPattern.matcher(uri.toString());
                            // The pattern needs at least two capture groups, because only group 1
                            // is taken. A pattern with a single group also yields an empty string.
                            if (pathMatcher.find() && pathMatcher.groupCount() > 1) {
                                pathValue = pathMatcher.group(1);
                            }
                        } catch (Exception ex) {
                        }
                        // The whole value is replaced, so any text outside the ^...$ span is
                        // discarded.
                        realValue = pathValue;
                        needUpdate = true;
                    }
                }
                if (needUpdate) {
                    params.put(next, realValue);
                }
            }

            jsonObject.put("params", params);
            String option = jsonObject.toString();

            // The request id is derived from the filled-in option, so a page must send that same
            // filled-in option to getData to match this prefetch.
            final JSONObject apiObjectParams = ELCacheHandler.buildJSONObject(option);

            ELRequest request = ELCacheHandler.buildELRequest(option, apiObjectParams);
            if (request == null) {
                RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "option is invalid when handleEarlyPrefetch");
                // Returns the URL without any parameter appended from the map, just like the other
                // failure exits.
                return originalUrl;
            }
            final String requestId = request.requestId;
            // Registered before the request is fired, so getData calls made while it runs join
            // this list instead of reading the cache.
            mPendingCallbacks.put(requestId, new CopyOnWriteArrayList<>());
            PerformanceModulePlugin.recordPerformanceTime("nativePrefetchStart");

            ELCacheHandler.getEarlyMtop(option, apiObjectParams, request,
                    new AbstractELDataHandlerInterfaceImpl(requestId) {
                        @Override
                        public void onDataWithError(String errorMessage) {
                            TrackMap customTrackMap = new TrackMap();
                            customTrackMap.addMap("startTime", startTime);
                            customTrackMap.addMap("endTime", System.currentTimeMillis());
                            customTrackMap.addMap("error", errorMessage);
                            customTrackMap.addMap("url", url);
                            BusinessTrackInterface.getInstance().onCustomEvent("earlyFetchMsg", customTrackMap);

                            PerformanceModulePlugin.recordPerformanceTime("nativePrefetchEnd");
                            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                                    "prefetch early data fail, key=[" + getRequestId() + "]");
                            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                                    "prefetch early data fail, errormsg=[" + errorMessage + "]");

                            // Removing the list first means getData calls from now on go to the
                            // cache path instead of joining. Only the removed waiters are
                            // notified.
                            List<ELDataHandlerInterface> pendingDrogeLoadCallbackList = mPendingCallbacks.remove(getRequestId());
                            if (pendingDrogeLoadCallbackList != null) {
                                for (ELDataHandlerInterface elDataHandler : pendingDrogeLoadCallbackList) {
                                    elDataHandler.onDataWithError(errorMessage);
                                }
                            }
                        }

                        @Override
                        public void onDataWithSuccess(JSONObject data) {
                            TrackMap customTrackMap = new TrackMap();
                            customTrackMap.addMap("startTime", startTime);
                            customTrackMap.addMap("endTime", System.currentTimeMillis());
                            customTrackMap.addMap("url", url);
                            BusinessTrackInterface.getInstance().onCustomEvent("earlyFetchEnd", customTrackMap);

                            PerformanceModulePlugin.recordPerformanceTime("nativePrefetchEnd");
                            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                                    "prefetch early data success, key=[" + getRequestId() + "]");

                            // Same removal-before-delivery order as the error path; each waiter
                            // receives the same data object.
                            List<ELDataHandlerInterface> pendingDrogeLoadCallbackList = mPendingCallbacks.remove(getRequestId());
                            if (pendingDrogeLoadCallbackList != null) {
                                for (ELDataHandlerInterface elDataHandler : pendingDrogeLoadCallbackList) {
                                    RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG,
                                            "get early data success from mPendingCallbacks, key=[" + getRequestId() + "]");
                                    elDataHandler.onDataWithSuccess(data);
                                }
                            }
                        }
                    });

            // The request completes asynchronously; the URL is returned without waiting for it.
            return prefetchUrl;
        } catch (Exception ex) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, ex.toString());
        }
        // Reached only through the catch above, so any exception in the flow falls back to the
        // unchanged URL.
        return originalUrl;
    }

    /**
     * Lets the anonymous prefetch handler read back the request id it was created for.
     */
    public abstract class AbstractELDataHandlerInterfaceImpl implements ELDataHandlerInterface {

        private String requestId;

        public AbstractELDataHandlerInterfaceImpl (String requestId) {
            this.requestId = requestId;
        }

        public String getRequestId() {
            return requestId;
        }

    }

}
