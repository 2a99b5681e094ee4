/*
 * Keeps process-wide network state and helpers: a list of recorded interface results, a remembered
 * config version with an on/off switch for response header checking, a reporter that sends
 * per-call timing and outcome to UT analytics, and a parser interface that turns response data
 * into typed objects. All of this state is static, so every caller shares it.
 * startHttpResponeHeaderCheck loads the version and switches checking on;
 * stopHttpResponeHeaderCheck and resetRemoteConfigVersion clear the version again.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

import android.content.Context;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.time.ITimeManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class NetProvider {
    public static final String MONITOR_SERVICE = "mtop_api_response";

    /**
     * Results of API calls kept for the debug settings' interface list.
     */
    public static final java.util.List<InterfaceResult> serverResult =
            java.util.Collections.synchronizedList(new java.util.ArrayList<InterfaceResult>());

    private static String sTAG = "NetProvider dxh";

    private String mPartnerId = null;
    private static String CONFIG_VERSION;
    private static final String HEADER_CONFIG = "config_version";

    private static final AtomicBoolean PROCESS_CONFIG = new AtomicBoolean(false);
    private static final String CONFIG_FLUSH = "*flush*";
    private static final String CONFIG_IGNORE = "*ignore*";

    private static long LAST_VERSION_UPDATE;
    /**
     * 1000 * 60 * 5 = 300000 ms, that is five minutes.
     */
    private static final long UPDATE_INTERVAL = 1000 * 60 * 5;

    private static boolean mOpenHeaderCheck = false;


    public static void resetRemoteConfigVersion(){
        // Zeroes the timestamp, whereas stopHttpResponeHeaderCheck stamps the current server time.
        CONFIG_VERSION = null;
        LAST_VERSION_UPDATE = 0;
    }


    /**
     * 开始检测header头
     */
    public static void startHttpResponeHeaderCheck(long accountId) {
        mOpenHeaderCheck = true;
        ITimeManager timeManager = CoreApiImpl.getInstance().getTimeManagerImpl();
        // The version is read from account-scoped preferences under a key built by the time
        // manager; an absent entry yields "" rather than null.
        CONFIG_VERSION = PriviVel.account(String.valueOf(accountId)).getString(timeManager.getTimeStampKey("CONFIG_VERSION"), "");
    }

    public static void stopHttpResponeHeaderCheck() {
        mOpenHeaderCheck = false;
        CONFIG_VERSION = null;
        // Records in LAST_VERSION_UPDATE the server time at which checking stopped.
        LAST_VERSION_UPDATE = CoreApiImpl.getInstance().getTimeManagerImpl().getServerTime();
    }

    /**
     * 上报api请求的监控数据
     * @param buildTime api请求构建时长
     * @param reqTime api请求时长
     * @param time api总时间
     * @param apiFullName api全名
     * @param result api返回结果
     */
    public static <T> void syncMonitorData(long buildTime, long reqTime,
                                        long time, String apiFullName,
                                        APIResult<T> result, boolean isBatch, String apiType) {
        try {
            Map<String, String> args = new HashMap<>();
            args.put("time", String.valueOf(time));
            args.put("buildTime", String.valueOf(buildTime));
            args.put("reqTime", String.valueOf(reqTime));
            // On failure the report adds the code, the UTF-8 URL-encoded error message and the
            // whole result's toString, with success "0"; on success only success "1" is added.
            if (!result.isSuccess()) {
                args.put("errorCode", result.getErrorCode());
                args.put("errorMsg", URLEncoder.encode(result.getErrorString(), "UTF-8"));
                args.put("response", URLEncoder.encode(result.toString(), "UTF-8"));
                args.put("success", "0");
            } else {
                args.put("success", "1");
            }

            Context context = CoreApiImpl.getInstance().getContext();
            // Each step of the locale chain is null-checked, so countryCode is added only when the
            // country is fully reachable; otherwise the key is left out.
            if (context != null && context.getResources() != null
                    && context.getResources().getConfiguration() != null
                    && context.getResources().getConfiguration().locale != null
                    && context.getResources().getConfiguration().locale.getCountry() != null) {
                args.put("countryCode", context.getResources().getConfiguration().locale.getCountry());
            }

            args.put("isBatch", isBatch + "");
            args.put("APIType", apiType);
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(MONITOR_SERVICE);
            builder.setEventPage(apiFullName);
            builder.setProperties(args);
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            // Any failure while building or sending is caught and printed here, so monitoring
            // never throws into the caller's request path.
            e.printStackTrace();
        }
    }

    public interface ApiResponseParser<T> {
        /**
         * Receives the response data object; a JSONException signals that it could not be mapped
         * to T.
         */
        T parse(JSONObject data) throws JSONException;
    }
}
