// Stand-in for the outside library com.taobao.android.behavir.util (not served by a registry): only the members the program calls, written from its callers.
// Values put into a context are kept per context object here; no feature model runs, so every
// feature check passes.
package com.taobao.android.behavir.util;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.solution.ContextImpl;
import com.taobao.android.ucp.UcpResponse;
import com.taobao.android.ucp.track.IUcpTracker;
import com.taobao.android.ucp.track.UcpTracker;
import com.taobao.android.upp.UppResourceScheme;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UppUtils {
    private static final Map<Object, Map<String, Object>> sContextValues = new WeakHashMap<>();
    private static final Map<Object, IUcpTracker> sTrackers = new WeakHashMap<>();

    private static synchronized Map<String, Object> values(Object context) {
        Map<String, Object> map = sContextValues.get(context);
        if (map == null) {
            map = new HashMap<>();
            sContextValues.put(context, map);
        }
        return map;
    }

    public static boolean checkFeatures(Object solutionState, Object features) {
        return true;
    }

    public static UcpResponse createUcpResponse(Object context) {
        return new UcpResponse();
    }

    public static void dispatchRegisterEvent(String arg0, String arg1, String arg2, String arg3, String arg4, JSONObject arg5) {}

    public static BHRTaskConfigBase getConfig(BHRContext context) {
        return context instanceof ContextImpl ? ((ContextImpl) context).getConfig() : null;
    }

    public static long getCurrentMicroSeconds() {
        return System.currentTimeMillis() * 1000L;
    }

    public static String[] getFeatureArray(PlanConfigContentItem item) {
        return new String[0];
    }

    public static JSONObject getPlanAndBizInfoFromSchemeMap(Map<String, ?> schemeMap, boolean withBiz) {
        JSONObject result = new JSONObject();
        if (schemeMap != null) {
            for (Map.Entry<String, ?> entry : schemeMap.entrySet()) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    public static synchronized IUcpTracker getTrack(BHRContext context) {
        if (context instanceof ContextImpl && ((ContextImpl) context).getUcpTracker() != null) {
            return ((ContextImpl) context).getUcpTracker();
        }
        IUcpTracker tracker = sTrackers.get(context);
        if (tracker == null) {
            tracker = new UcpTracker(getConfig(context));
            if (context != null) {
                sTrackers.put(context, tracker);
            }
        }
        return tracker;
    }

    public static String getUcpCacheDir() {
        return System.getProperty("java.io.tmpdir") + File.separator + "ucp" + File.separator;
    }

    public static List<UppResourceScheme> getUppResourceSchemesForBiz(String instanceId, Object solutionState) {
        return new ArrayList<>();
    }

    public static Object getValueFromContext(BHRContext context, String key) {
        return context == null ? null : values(context).get(key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValueFromContext(Object context, String key, Class<T> type) {
        Object value = context == null ? null : values(context).get(key);
        return type.isInstance(value) ? (T) value : null;
    }

    public static <T> T getValueFromContext(Object context, String key, Class<T> type, T defaultValue) {
        T value = getValueFromContext(context, key, type);
        return value == null ? defaultValue : value;
    }

    public static Boolean isAutoRemove(BHRContext context) {
        Object value = getValueFromContext(context, "autoRemove");
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public static boolean isTradeUnit(BHRTaskConfigBase config) {
        return false;
    }

    public static void putKeyValueToContext(Object context, String key, Object value) {
        if (context != null) {
            values(context).put(key, value);
        }
    }

    public static void addStatusToContext(Object context, UcpResponse.Status status) {
        putKeyValueToContext(context, "ucpStatus", status);
    }

    public static boolean useWua(Object context) {
        return false;
    }
}
