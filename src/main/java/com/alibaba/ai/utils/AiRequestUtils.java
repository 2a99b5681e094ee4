package com.alibaba.ai.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.sdk.biz.strategy.RequestStrategy;
import com.alibaba.ai.sdk.biz.strategy.RequestStrategyHolder;

/**
 * Helpers for AI requests.
 */
public class AiRequestUtils {

    private AiRequestUtils() {
    }

    /**
     * The request strategy registered for the service; the default strategy for any other.
     */
    @NonNull
    public static RequestStrategy getStrategyByService(@Nullable String service) {
        return RequestStrategyHolder.getInstance().getStrategy(service);
    }
}
