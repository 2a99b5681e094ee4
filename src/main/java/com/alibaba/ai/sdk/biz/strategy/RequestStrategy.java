/*
 * Defines the per-service hooks the SSE layer calls: building the Mtop request, picking cache
 * keys, validating requests, delivering stream events, parsing event bodies and deciding whether a
 * stream should follow.
 */
package com.alibaba.ai.sdk.biz.strategy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiStreamData;
import com.alibaba.ai.sdk.biz.sse.AIStreamRequestCache;
import com.alibaba.ai.sdk.pojo.AiResponse4Mtop;
import com.alibaba.ai.sdk.pojo.AiResponse4SSE;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;

/**
 * 请求策略，根据不同的服务类型实现不同的策略
 */
public interface RequestStrategy {
    /**
     * Service names that RequestStrategyHolder maps to concrete strategies. Other names fall back
     * to DefaultStrategy.
     */
    String SERVICE_TYPE_SUMMARY = "summary";
    String SERVICE_TYPE_SA = "buyer_sa_content";


    MtopRequestWrapper getMtopRequest(String userInfo, @NonNull AiParams params);

    /**
     * 获取请求唯一的key，用来缓存回调和请求对象，所有来源的唯一标识
     */
    String getRequestUniqueKey(AIStreamRequestCache data);

    /**
     * 获取请求唯一的key，用来缓存回调和请求对象，所有来源的唯一标识
     */
    String getRequestUniqueKey(AiResponse4SSE data);

    /**
     * 检测请求是否合法
     */
    boolean isRequestValid(AIStreamRequestCache data);

    /**
     * 流时间的自定义发送
     * @param data 需要的数据
     */
    void postData(AIStreamRequestCache data, AiResponse4SSE response, Runnable end);

    /**
     * 总流结束时是否自动注销SSE
     */
    boolean autoUnregisterSSE();

    @Nullable
    AiStreamData getAiStreamData(String body);


    /**
     * Decides from the first Mtop response whether stream events should follow.
     */
    boolean needStream(AiResponse4Mtop response);
}
