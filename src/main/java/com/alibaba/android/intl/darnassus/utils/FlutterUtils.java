package com.alibaba.android.intl.darnassus.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads Flutter page routes. A route names the page by its host and path, e.g.
 * "enalibaba://orderDetail_flutter?orderId=1" opens the page "orderDetail_flutter" with the
 * parameter orderId=1.
 */
public class FlutterUtils {

    private FlutterUtils() {
    }

    /**
     * The Flutter page a route names: its host, followed by its path when it has one; null for
     * no route.
     */
    public static String getFlutterUrl(Uri uri) {
        if (uri == null) {
            return null;
        }
        String host = uri.getHost();
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || "/".equals(path)) {
            return host;
        }
        return host == null ? path : host + path;
    }

    /**
     * The query parameters of a route, in a new map the caller may change; empty for no route. A
     * parameter given twice keeps its first value.
     */
    public static Map<String, Object> getParams(Uri uri) {
        Map<String, Object> params = new HashMap<>();
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    /**
     * True in debug runtimes and when network traffic is hooked for inspection, where internal
     * faults are thrown instead of being passed over.
     */
    public static boolean isDebugOrHook() {
        return SourcingBase.getInstance().getRuntimeContext().isDebug()
                || SourcingBase.getInstance().getRuntimeContext().isHttpsHook();
    }
}
