/*
 * Collects timing marks and cache flags for a hybrid page load in one static JSON map and serves
 * them to the page. Native code calls the static record methods, and recordNativeStart empties the
 * map so each load starts fresh. Page calls arrive through onMethodCall: getInfo returns the map,
 * recordInfo stamps a key with the current time, and fetchEarlyData2 passes the page's params to
 * WebViewEarlyManager and answers asynchronously through the callback.
 */
package android.alibaba.support.hybird.container;

import android.alibaba.support.util.LogUtil;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.early.WebViewEarlyManager;
import com.alibaba.android.intl.weex.early.ELDataHandlerInterface;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

/**
 * 接口返回数据Key： 1. mainDocIsZCache，主Doc是否已使用Z包缓存，bool，直接能反映缓存命中。2. mainDocZCacheTime，Native加载主Doc内Z包过程的耗时
 */
public class PerformanceModulePlugin extends BaseModulePlugin {

    public static final String KEY_NATIVE_START = "nativeStart";
    public static final String KEY_NATIVE_CONTAINER_START = "nativeContainerStart";
    public static final String KEY_NATIVE_PREFETCH_START = "nativePrefetchStart";
    public static final String KEY_NATIVE_PREFETCH_END = "nativePrefetchEnd";
    public static final String KEY_NATIVE_WEBVIEW_CREATE_START = "nativeWebViewCreateStart";
    public static final String KEY_NATIVE_WEBVIEW_CREATE_END = "nativeWebViewCreateEnd";
    public static final String KEY_NATIVE_MAIN_DOC_IS_CACHE = "mainDocIsZCache";
    public static final String KEY_NATIVE_MAIN_DOC_CACHE_TIME = "mainDocZCacheTime";
    public static final String KEY_NATIVE_WEBVIEW_LOAD_START = "nativeWebViewLoadStart";

    public static final String KEY_U4_T2 = "u4_t2";
    public static final String KEY_U4_T2_TIMELINE = "u4_t2_timeline";
    public static final String KEY_U4_T2_TS = "u4_t2_ts";


    /**
     * Static and mutable, so every instance and every static caller shares one set of values.
     * Marks from recordPerformanceTime are stored as decimal strings, while the cache time and
     * resource times are longs and the cache flag is a boolean; readers must accept both kinds.
     */
    public static JSONObject PERFORMANCE_MAP = new JSONObject();

    public static final String TAG = "PerformanceModulePlugin";
    /**
     * 记录是否命中Z缓存
     */
    public static void recordNativeMainDoc(boolean isCache) {
        PERFORMANCE_MAP.put(KEY_NATIVE_MAIN_DOC_IS_CACHE, isCache);
        // On a miss the cache time is also written as -1, so the time key exists either way. On a
        // hit the time is left for recordNativeMainDocCacheTime to fill in.
        if (!isCache) {
            recordNativeMainDocCacheTime(-1);
        }
    }

    public static void recordNativeStart() {
        // The clear must come first; clearing after the stamp would erase the new nativeStart
        // mark.
        clearPerformanceTime();
        recordPerformanceTime(KEY_NATIVE_START);
    }

    public static void recordPerformanceTime(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // elapsedRealtime is milliseconds since boot, including deep sleep, and is not moved by
        // wall-clock changes. Marks can therefore be subtracted: nativeStart "1000" and
        // nativeWebViewLoadStart "1350" mean 350 ms between them.
        long time = SystemClock.elapsedRealtime();
        LogUtil.i(TAG, key + "=" + String.valueOf(time));
        recordPerformanceTime(key, time);
    }

    public static void recordPerformanceTime(final String key, final long time) {
        // Recording the same key again overwrites the earlier value.
        PERFORMANCE_MAP.put(key, String.valueOf(time));
    }

    public static void clearPerformanceTime() {
        PERFORMANCE_MAP.clear();
    }

    public static void recordNativeMainDocCacheTime(long cacheTime) {
        PERFORMANCE_MAP.put(KEY_NATIVE_MAIN_DOC_CACHE_TIME, cacheTime);
    }


    public static void recordResource(String domSiteName, long requestStartTime) {
        // The site name itself becomes the key, and the request start time is stored as a long.
        PERFORMANCE_MAP.put(domSiteName, requestStartTime);
    }

    public static void recordU4Info(String key, String value) {
        PERFORMANCE_MAP.put(key, value);
    }

    public void getInfo(ResultCallback resultCallback) {
        // Sends the shared map object itself, not a snapshot of it.
        resultCallback.sendResult(Result.setResultSuccess(PERFORMANCE_MAP));
    }

    public void recordInfo(JSONObject jsonObject, ResultCallback resultCallback) {
        // A missing "key" gives null, which recordPerformanceTime ignores, but success is still
        // reported.
        String key = jsonObject.getString("key");
        PerformanceModulePlugin.recordPerformanceTime(key);
        resultCallback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    @Override
    public Result onMethodCall(Context context, String s, JSONObject jsonObject) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject jsonObject,
                                ResultCallback resultCallback) {

        if (method.equals("getInfo")) {
            getInfo(resultCallback);
            return true;
        }

        if (method.equals("recordInfo")) {
            recordInfo(jsonObject, resultCallback);
            return true;
        }

        if (method.equals("fetchEarlyData2")) {
            fetchEarlyData2(context,jsonObject,resultCallback);
            return true;
        }

        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "/9aNS+6ukcvksyCZL6yjVSyqZbFTkijGFVexLXVUWWo=";
    }


    public void fetchEarlyData2(Context context, JSONObject jsonObject,
                                final ResultCallback resultCallback){

        // When the page sends no params, an empty string is passed to the early-data manager.
        String params = "";
        if(jsonObject!=null){
            params = jsonObject.toJSONString();
        }

        WebViewEarlyManager.getInstance().getData(params,
                new ELDataHandlerInterface() {
                    @Override
                    public void onDataWithError(String error) {

                        // Errors still go out through setResultSuccess, with status "fail", the
                        // string "null" as data and the error text, so the page must check status
                        // rather than the result type.
                        JSONObject dataJSON = new JSONObject();
                        try {
                            dataJSON.put("data", "null");
                            dataJSON.put("status", "fail");
                            dataJSON.put("error", error);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        resultCallback.sendResult(Result.setResultSuccess(dataJSON));
                    }

                    @Override
                    public void onDataWithSuccess(org.json.JSONObject jsonObject) {
                        com.alibaba.fastjson.JSONObject dataJSON = new com.alibaba.fastjson.JSONObject();
                        try {
                            // The org.json object from the early-data manager is placed as it is
                            // under "data" inside the fastjson result.
                            dataJSON.put("data", jsonObject);
                            dataJSON.put("status", "success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        resultCallback.sendResult(Result.setResultSuccess(dataJSON));
                    }
                });



    }
}
