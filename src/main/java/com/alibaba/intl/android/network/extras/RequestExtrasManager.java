package com.alibaba.intl.android.network.extras;

import com.alibaba.intl.android.network.core.InterceptorCenter;
import com.alibaba.intl.android.network.core.Request;

import java.util.Map;

/**
 * Adds the extras of the request layer: the default headers of InterceptorCenter, and the
 * dynamic parameters of the RequestExtrasBuilder that NetworkManager was given.
 */
public class RequestExtrasManager {

    private static volatile RequestExtrasBuilder sDynamicBuilder;

    private RequestExtrasManager() {
    }

    public static void setDynamicRequestExtrasBuilder(RequestExtrasBuilder builder) {
        sDynamicBuilder = builder;
    }

    /** Adds the default headers that the request doesn't set itself. */
    public static void addRequestDefaultHeaders(Request request) {
        if (request != null) {
            InterceptorCenter.getInstance().addRequestDefaultHeaders(request);
        }
    }

    /** The dynamic parameters for the given API, or null when no builder is set. */
    public static Map<String, String> getDynamicParameters(String apiName, String apiVersion) {
        RequestExtrasBuilder builder = sDynamicBuilder;
        if (builder == null) {
            return null;
        }
        try {
            return builder.buildExtras(apiName, apiVersion);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
