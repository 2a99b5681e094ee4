/*
 * Maps service names to strategy instances behind a process-wide singleton, and falls back to a
 * DefaultStrategy for empty or unknown names.
 */
package com.alibaba.ai.sdk.biz.strategy;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class RequestStrategyHolder {

    private final Map<String, RequestStrategy> mRequestManagerStrategyMap = new HashMap<String, RequestStrategy>();

    private DefaultStrategy mDefaultStrategy;

    public RequestStrategyHolder() {
        // "summary" gets its own DefaultStrategy instance, separate from the fallback one, so each
        // keeps its own postingStreams set.
        mRequestManagerStrategyMap.put(RequestStrategy.SERVICE_TYPE_SUMMARY, new DefaultStrategy());
        mRequestManagerStrategyMap.put(RequestStrategy.SERVICE_TYPE_SA, new SARequestStrategy());
    }

    @NonNull
    public RequestStrategy getStrategy(String service) {
        RequestStrategy strategy;
        if (!TextUtils.isEmpty(service)) {
            strategy = mRequestManagerStrategyMap.get(service);
            if (strategy != null) {
                return strategy;
            }
        }
        // Created on the first fallback lookup and reused afterwards.
        if (mDefaultStrategy == null) {
            mDefaultStrategy = new DefaultStrategy();
        }
        return mDefaultStrategy;
    }

    public static class InstanceHolder {
        /**
         * Built when getInstance first touches this nested class.
         */
        static RequestStrategyHolder INSTANCE = new RequestStrategyHolder();

        private InstanceHolder() {}
    }

    public static RequestStrategyHolder getInstance() {
        return InstanceHolder.INSTANCE;
    }

}
