/*
 * Lets each outgoing network request pick up a process-wide set of extra headers. The
 * traffic-header switch is read from MtopRuntime once, at construction.
 */
package com.alibaba.intl.android.mtop;

import anet.channel.request.Request;

import anetwork.channel.interceptor.Interceptor;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class SourcingInterceptor implements Interceptor {

    private final boolean enableTraffic;

    /**
     * Static and concurrent, so all interceptor instances share one map, and any thread can add or
     * remove entries while requests run.
     */
    private static final Map<String, String> sMtopHeaders = new ConcurrentHashMap<String, String>();

    public SourcingInterceptor(MtopRuntime mtopRuntime) {
        enableTraffic = mtopRuntime.enableTrafficHeader;
    }

    @Override
    public Future intercept(Chain chain) {

        Request request = chain.request();

        Request.Builder interceptorBuilder = InternalMtopUtil.getMtopHeaderRequestBuildr(request, enableTraffic, sMtopHeaders);

        // When InternalMtopUtil returns no builder, the original request proceeds unchanged.
        return chain.proceed(interceptorBuilder != null ? interceptorBuilder.M() : request, chain.callback());
    }


    public static void addMtopRequestHeader(String key, String value) {
        sMtopHeaders.put(key, value);
    }

    public static void removeMtopRequestHeader(String key) {
        sMtopHeaders.remove(key);
    }

    /**
     * Returns the live shared map, so changes made through it affect later requests.
     */
    public static Map<String, String> getMtopHeaders() {
        return sMtopHeaders;
    }

}
