/*
 * Manages streamed AI requests whose answers arrive as push messages on a subscribed channel.
 * streamRequestAi validates a request, closes all existing ones, caches the new one under its
 * strategy's unique key, subscribes to its channel if that is not the current topic, and schedules
 * a whole-request timeout check. The dispatcher that activeSSE registers turns matching messages
 * into responses for processStreamResponse. That method filters them, updates the cache, lets the
 * strategy deliver data, and then closes the request or schedules a stream or missing-stream
 * timeout check. Closing only removes the key from activeRequests, which makes pending checks
 * return early; the cache entry goes only in the strategy's post-delivery callback.
 */
package com.alibaba.ai.sdk.biz.sse;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.sdk.biz.strategy.RequestStrategy;
import com.alibaba.ai.sdk.pojo.AiResponse4SSE;
import com.alibaba.ai.sdk.pojo.AiResponseError;
import com.alibaba.ai.sdk.pojo.SSEAiResponseError;
import com.alibaba.ai.utils.AiRequestUtils;
import com.alibaba.android.powermsgbridge.IDataDispatcher;
import com.alibaba.android.powermsgbridge.IcbuMsgWrapper;
import com.alibaba.android.powermsgbridge.PowerMsgInitializer;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.taobao.orange.OrangeConfig;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * SSE流式请求管理
 */
public class SSEAdapter {

    private static final String TAG = "SSEAdapter";

    /**
     * 后台SSE推送的appkey - 买家
     */
    private static final String SSE_APPKEY_BUYER = "50004";

    /**
     * 后台SSE推送的appkey - 卖家
     */
    private static final String SSE_APPKEY_SELLER = "50003";

    /**
     * Keys of requests that are still open. Timeout checks and reactivateAIStream act only while a
     * key is present here.
     */
    private Set<String> activeRequests = new ConcurrentSkipListSet<>();

    /**
     * Request state keyed by the strategy's unique key. An entry stays after closeRequest until
     * the post-delivery callback removes it.
     */
    private Map<String,AIStreamRequestCache> requestCache = new ConcurrentHashMap<>();

    /**
     * Remote config namespace and key that getTimeoutCheckDelay reads for the delay in seconds.
     */
    private static final String ORANGE_NAME_AI_CONFIG = "getAIConfig";
    private static final String ORANGE_KEY_TIMEOUT = "streamTimeoutInterval";

    private void processStreamResponse(AiResponse4SSE aiResponse4SSE, Map sseData, RequestStrategy strategy) {
        final String uniqueKey = strategy.getRequestUniqueKey(aiResponse4SSE);
        // A null key leaves oldRequest null, so a valid response falls to the no-matching-request
        // branch and is only reported.
        AIStreamRequestCache oldRequest = uniqueKey == null ? null : requestCache.get(uniqueKey);

        if (!isResponseValid(aiResponse4SSE)){
            LogUtil.d(TAG, "sse回复无效");
            TrackMap trackMap =new TrackMap();
            trackMap.addMap("sseData",JSON.toJSONString(sseData));
            MonitorTrackInterface.getInstance().sendCustomEvent("ASCAIStreamResponseNotValid",trackMap);
            // Invalid responses reach the caller only when the response itself reports AI failure
            // and a cached request exists. The error carries that request's stream count and ID.
            if (!aiResponse4SSE.aiSuccess() && oldRequest != null){
                SSEAiResponseError error =new SSEAiResponseError("",aiResponse4SSE.responseCode(),"AI响应失败");
                error.streamCount = oldRequest.getCntOfStreams();
                error.requestId = oldRequest.requestParams.getRequestId();
                error.streamId  = aiResponse4SSE.streamId();
                oldRequest.callback.callback(error);
            }
            return;
        }
        // 使用response中的streamId
        final String streamId = aiResponse4SSE.streamId();

        if (oldRequest != null) {
            // These early returns mirror the filter in setLatestResponse, but here they also skip
            // the stream-count update, delivery and timeout scheduling. The older-timestamp rule
            // applies only to successful responses.
            if (oldRequest.getLatestResponse(aiResponse4SSE.streamId()) != null) {
                LogUtil.d(TAG, "response:" + aiResponse4SSE.msgId() + " old:" + oldRequest.getLatestResponse(aiResponse4SSE.streamId()).msgId);
                if (aiResponse4SSE.success() && aiResponse4SSE.streamDataTimestamp() < oldRequest.getLatestResponse(aiResponse4SSE.streamId()).streamDataTimestamp()) {
                    LogUtil.d(TAG, "该response 比上一个包的时间戳小，丢弃");
                    return;
                }
                //如果流已经结束，说明是冗余数据,丢弃
                if (oldRequest.getLatestResponse(aiResponse4SSE.streamId()).isStreamEnd()) {
                    LogUtil.d(TAG, "流已经结束，此次数据丢弃");
                    return;
                }
            }


            LogUtil.d(TAG, "更新回复tool数量:" + aiResponse4SSE.intentionCount());
            // Each accepted response overwrites the expected stream count with its own intention
            // count.
            oldRequest.setCntOfStreams(aiResponse4SSE.intentionCount());
            oldRequest.setLatestResponse(aiResponse4SSE);

            //数据投递
            // This runs after the strategy has delivered the data. The cache entry is dropped only
            // once this stream has finished displaying and the whole request has ended.
            strategy.postData(oldRequest, aiResponse4SSE, new Runnable() {
                @Override
                public void run() {
                    if (oldRequest.end(streamId)) {
                        LogUtil.d(TAG, "流结束:" + streamId);
                        if (oldRequest.isRequestEnd()) {
                            requestCache.remove(uniqueKey);
                            LogUtil.d(TAG, "请求结束:" + uniqueKey);
                        }
                    }
                }
            });

            // Stream ended and all streams settled: close now. Stream ended but others still
            // pending: check later for missing streams. Otherwise: check later whether this stream
            // has stalled at its current timestamp.
            if (aiResponse4SSE.isStreamEnd() && oldRequest.isRequestEnd()) {
                LogUtil.d(TAG, "请求已结束，关闭请求");
                closeRequest(uniqueKey,strategy.autoUnregisterSSE());
            }else if(aiResponse4SSE.isStreamEnd()){
                startUnArrivedStreamTimeoutCheck(uniqueKey);
            }else{
                startStreamTimeoutCheck(uniqueKey,streamId,aiResponse4SSE.streamDataTimestamp());
            }
        } else {
            // Responses that arrive before their request is cached are reported and dropped.
            LogUtil.d(TAG, "该response找不到对应的request");
            MonitorTrackInterface.getInstance().sendCustomEvent("AiStreamResponseBeforeMtop",new TrackMap("requestId",aiResponse4SSE.requestId()).addMap("streamId",aiResponse4SSE.streamId()));
        }
    }

    /**
     * 启动流超时检测
     * @param uniqueKey 请求key
     * @param streamId 流id
     * @param timestamp 当前检测点的时间戳
     */
    private void startStreamTimeoutCheck(String uniqueKey,String streamId, long timestamp) {
        // The delay is configured in seconds and converted to milliseconds. Every accepted
        // response schedules its own check, and only a check whose timestamp still matches the
        // latest response fires.
        new Handler(Looper.getMainLooper()).postDelayed(()->{streamTimeoutCheck(uniqueKey, streamId,timestamp);}, getTimeoutCheckDelay()*1000);
    }

    /**
     * 启动未到达流超时检测
     * @param uniqueKey 请求key
     */
    private void startUnArrivedStreamTimeoutCheck(String uniqueKey) {
        // Runs once per ended stream while others are pending, so several such checks can be
        // queued for one request.
        new Handler(Looper.getMainLooper()).postDelayed(()->{unArrivedStreamTimeoutCheck(uniqueKey);}, getTimeoutCheckDelay()*1000);
    }

    /**
     * 请求超时检测
     * @param uniqueKey 请求key
     * @param timeStamp 请求时间戳
     */
    private void timeoutCheck(String uniqueKey,long timeStamp) {
        // Whole-request timeout. streamRequestAi schedules it with timestamp 0.
        AIStreamRequestCache request = requestCache.get(uniqueKey);
        //请求已不活跃或频道不匹配
        if (!isNeedCheckTimeout(uniqueKey) || request == null){
            return;
        }
        RequestStrategy strategy = AiRequestUtils.getStrategyByService(request.requestParams.getService());
        if (!TextUtils.equals(PowerMsgInitializer.getCurrentTopic(), getTopic(request))){
            return;
        }

        //需要从来没有收到过新的数据
        boolean firstCondition =  timeStamp ==0 && request.getLatestResponse() == null ;

        //需要收到了新的数据，但是时间和请求时间相同
        boolean secondCondition = timeStamp !=0 && request.getLatestResponse() !=null && timeStamp == request.getLatestResponse().streamDataTimestamp();
        // With timestamp 0, this fires only if no response at all was accepted for the request
        // within the delay.
        boolean timeout =  firstCondition || secondCondition;
        if (timeout) {
            LogUtil.d(TAG, "请求超时：" + strategy.getRequestUniqueKey(request));

            if (request.callback != null) {
                // This error carries no stream ID because it covers the whole request.
                SSEAiResponseError errorResponse = new SSEAiResponseError(5004, "请求超时");
                errorResponse.streamCount= request.getCntOfStreams();
                errorResponse.requestId = request.requestParams.getRequestId();
                request.callback.callback(errorResponse);
            }
            // Closing stops further checks and may unregister the channel, but the cache entry
            // stays.
            closeRequest(strategy.getRequestUniqueKey(request),strategy.autoUnregisterSSE());
        }
    }

    /**
     * Runs after some stream has ended while others were outstanding. If successful plus failed
     * streams still do not cover the count, it reports code 5005 and closes the request.
     */
    private void unArrivedStreamTimeoutCheck(String uniqueKey) {
        AIStreamRequestCache request = requestCache.get(uniqueKey);
        //请求已不活跃或频道不匹配
        if (!isNeedCheckTimeout(uniqueKey) || request == null){
            return;
        }
        RequestStrategy strategy = AiRequestUtils.getStrategyByService(request.requestParams.getService());
        if (!request.isRequestEnd()) {
            if (request.callback != null) {
                SSEAiResponseError errorResponse = new SSEAiResponseError("",5005, "流缺失");
                errorResponse.streamCount= request.getCntOfStreams();
                errorResponse.requestId =   request.requestParams.getRequestId();
                request.callback.callback(errorResponse);
                LogUtil.d(TAG, "流缺失：");
            }
            closeRequest(strategy.getRequestUniqueKey(request),strategy.autoUnregisterSSE());

        }
    }

    /**
     * 添加sse回调请求缓存对象
     * @param request 请求缓存对象
     */
    @VisibleForTesting
    public void addToRequestList(AIStreamRequestCache request){
        // The key is marked active whether or not an entry already exists.
        RequestStrategy strategy = AiRequestUtils.getStrategyByService(request.requestParams.getService());
        activeRequests.add(strategy.getRequestUniqueKey(request));
        if(requestCache.containsKey(strategy.getRequestUniqueKey(request))){
            // An existing entry keeps its received state but takes the new params and callback.
            // Its latest response is replayed to the new callback, and the request is closed at
            // once if that response had ended.
            AIStreamRequestCache oldRequestCache = requestCache.get(strategy.getRequestUniqueKey(request));
            oldRequestCache.requestParams = request.requestParams;
            oldRequestCache.callback = request.callback;
            if( oldRequestCache.getLatestResponse() !=null) {
                if (request.callback != null) {
                    request.callback.callback(oldRequestCache.getLatestResponse());
                }
                if (oldRequestCache.getLatestResponse().isStreamEnd()){
                    closeRequest(strategy.getRequestUniqueKey(request),strategy.autoUnregisterSSE() );
                }
            }
        } else {
            requestCache.put(strategy.getRequestUniqueKey(request), request);
            LogUtil.d(TAG, "加入请求队列成功,key:" + strategy.getRequestUniqueKey(request) );
        }
    }

    /**
     * 关闭请求，按需反激活SSE
     * @param uniqueKey 请求key
     * @param autoUnregisterSSE 是否反激活SSE
     */
    @VisibleForTesting
    public void closeRequest(String uniqueKey,boolean autoUnregisterSSE) {
        // Removing the key makes every pending timeout check for it return early.
        activeRequests.remove(uniqueKey);
        if(autoUnregisterSSE){
            // Unregistering uses the cached request's channel, so nothing is unregistered when no
            // entry exists.
            AIStreamRequestCache request =requestCache.get(uniqueKey);
            if (request != null) {
                deactiveSSE(getTopic(request));
            }
        }
    }

    /**
     * 反激活当前的SSE
     * @param topic 订阅的频道
     */
    @VisibleForTesting
    public void deactiveSSE(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        PowerMsgInitializer.unRegister(topic, sseAppKey());
    }

    /**
     * 获取超时检测的延迟时间
     * @return 延迟时间，单位s
     */
    @VisibleForTesting
    public long getTimeoutCheckDelay() {
        // The config value is read in seconds; when absent, 30 seconds is used. A non-numeric
        // value makes Long.parseLong throw.
        Map<String, String> configs = OrangeConfig.getInstance().getConfigs(ORANGE_NAME_AI_CONFIG);
        if (configs != null) {
            String timeout = configs.get(ORANGE_KEY_TIMEOUT);
            if (timeout != null) {
                return Long.parseLong(timeout);
            }

        }
        return 30L;
    }

    /**
     * 是否需要检测当前请求是否超时
     * @return 是否需要检测
     */
    public boolean isNeedCheckTimeout(String uniqueKey){
        // All three conditions must hold: the key is active, it has a cache entry, and that
        // entry's channel is the current topic.
        if(! activeRequests.contains(uniqueKey)){
            return false;
        }
        AIStreamRequestCache request = requestCache.get(uniqueKey);
        if(request == null ){
            return false;
        }
        if (!TextUtils.equals(PowerMsgInitializer.getCurrentTopic(), getTopic(request))){
            return false;
        }
        return true;
    }

    /**
     * 判断请求是否有效
     *
     * @param request 请求
     * @return 是否有效
     */
    @VisibleForTesting
    public boolean isRequestValid(AIStreamRequestCache request) {
        // A request without a callback is rejected silently, since there is nowhere to report to.
        if (request.callback == null) {
            return false;
        }

        RequestStrategy strategy = AiRequestUtils.getStrategyByService(request.requestParams.getService());
        if (!strategy.isRequestValid(request)) {
            return false;
        }

        //判断是否有重复请求
        AIStreamRequestCache oldRequest = requestCache.get(strategy.getRequestUniqueKey(request));
        // Any cached entry with a callback under the same key counts as a duplicate, even after it
        // was closed. The new caller gets error 5002.
        if(oldRequest != null && oldRequest.callback != null) {
            AiResponseError errorResponse = new AiResponseError(5002, "重复请求");
            request.callback.callback(errorResponse);
            return false;
        }
        return true;
    }

    /**
     * 判断响应是否合法
     * @param aiResponse4SSE 请求响应
     * @return 是否合法
     */
    @VisibleForTesting
    public  boolean isResponseValid(AiResponse4SSE aiResponse4SSE) {
        if(aiResponse4SSE == null){
            return false;
        }
        if(aiResponse4SSE.streamId() == null || aiResponse4SSE.streamId().length() == 0){
            return false;
        }
        //不是结束掉的流，且成功获取到的数据，则时间戳required
        if(aiResponse4SSE.success() && !aiResponse4SSE.isStreamEnd() && aiResponse4SSE.streamDataTimestamp()==0){
            return false;
        }
        return true;
    }

    /**
     * 重新激活AI流
     * @param topic 需要激活的频道
     */
    public void reactivateAIStream(String topic) {
        // Does nothing when no request is open or the topic is empty. It subscribes only when the
        // topic differs from the current one; otherwise it just reports reuse.
        if (activeRequests.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        if( ! TextUtils.equals(PowerMsgInitializer.getCurrentTopic(), topic) ){
            activeSSE(topic);
        }else{
            MonitorTrackInterface.getInstance().sendCustomEvent("ASCAIStreamReuse",null);
        }
    }

    @VisibleForTesting
    public void startTimeoutCheck(String uniqueKey,long timeStamp) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            timeoutCheck(uniqueKey,timeStamp);
        }, getTimeoutCheckDelay() * 1000L);
    }

    public void streamRequestAi(@Nullable String streamId, @NonNull AiParams params,@NonNull AiInterface.AiCallback callback){
        AIStreamRequestCache request = new AIStreamRequestCache(params, streamId,callback);
        if (!isRequestValid(request)) {
            return;
        }
        // Order matters here. Closing first deactivates older keys so their checks stop. The
        // request must be added before reactivateAIStream, which returns early while
        // activeRequests is empty.
        closeAllRequest();
        addToRequestList(request);
        reactivateAIStream(getTopic(request));
        RequestStrategy strategy = AiRequestUtils.getStrategyByService(params.getService());
        startTimeoutCheck(strategy.getRequestUniqueKey(request),0L);
    }

    /**
     * 流超时检测
     *
     * @param uniqueKey 请求key
     * @param streamId 流id
     * @param timestamp 上个检测点的时间戳
     */
    @VisibleForTesting
    public void streamTimeoutCheck(String uniqueKey, String streamId,long timestamp) {
        // Per-stream stall check, scheduled with the timestamp of the response that was latest at
        // scheduling time.
        AIStreamRequestCache request = requestCache.get(uniqueKey);
        //请求已不活跃或频道不匹配
        if (!isNeedCheckTimeout(uniqueKey) || request == null){
            return;
        }
        RequestStrategy strategy = AiRequestUtils.getStrategyByService(request.requestParams.getService());
        // The stream is treated as stalled when this stream's latest accepted response still has
        // the timestamp captured when the check was scheduled.
        boolean timeout =  timestamp !=0 && request.getLatestResponse(streamId) !=null && timestamp == request.getLatestResponse(streamId).streamDataTimestamp();
        if (timeout) {
            // A timed-out stream counts as failed, so it moves the request toward isRequestEnd.
            request.recordFailStream(streamId);
            request.recordTimeoutStream(streamId);
            if (request.callback != null) {
                SSEAiResponseError errorResponse =new SSEAiResponseError(streamId,5003, "流超时");
                errorResponse.streamCount = request.getCntOfStreams();
                errorResponse.requestId = request.requestParams.getRequestId();
                request.callback.callback(errorResponse);
                LogUtil.d(TAG, "流超时："+streamId);
            }
            // The request is closed only once every declared stream has succeeded or failed.
            if (request.isRequestEnd()){
                closeRequest(strategy.getRequestUniqueKey(request),strategy.autoUnregisterSSE());
            }

        }
    }

    private void closeAllRequest() {
        // Closes every cached entry, including ones already closed but not yet removed.
        requestCache.forEach((key,value) -> {
            closeRequest(key,AiRequestUtils.getStrategyByService(value.requestParams.getService()).autoUnregisterSSE());
        });
    }

    /**
     * 获取订阅的频道
     * @param request 请求缓存对象
     * @return 频道
     */
    private String getTopic(AIStreamRequestCache request) {
        if (request == null){
            return null;
        }
        return request.requestParams.getChannelId();
    }

    private String sseAppKey(){
        boolean isBuyerApp = SourcingBase.getInstance().getRuntimeContext().getAppType() == 0;
        return isBuyerApp? SSE_APPKEY_BUYER:SSE_APPKEY_SELLER;
    }

    /**
     * 激活当前的SSE
     * @param topic 需要监听的频道
     */
    public void activeSSE(String topic) {
        PowerMsgInitializer.registerDispatcher(topic, sseAppKey(), new IDataDispatcher() {
            @Override
            public void onDispatch(IcbuMsgWrapper msgWrapper) {
                LogUtil.d(TAG, "sse消息：" + JSON.toJSONString(msgWrapper));
                String messageName = msgWrapper.name;
                if(messageName == null || !TextUtils.equals(messageName, "icbu-live-component-notice")){
                    return;
                }
                Map<String, Object> sseData= msgWrapper.msg;
                // Only business type 1 is processed. A missing or non-Integer value defaults to 0,
                // and the message is dropped.
                int noticeBizType = 0;
                if(sseData.containsKey("noticeBizType")&& sseData.get("noticeBizType") instanceof Integer){
                    noticeBizType = (int) sseData.get("noticeBizType");
                }
                if(noticeBizType == 1) {
                    AiResponse4SSE aiResponse4SSE = new AiResponse4SSE(sseData);
                    // The strategy comes from the response itself, not from the cached request.
                    RequestStrategy strategy = aiResponse4SSE.requestStrategy();
                    processStreamResponse(aiResponse4SSE, sseData, strategy);
                }
            }

            @Override
            public void onRawDataDispatch(String rawData) {
                // 不关心原始数据
            }
        }, new PowerMsgInitializer.OnRegisterListener(){
            @Override
            public void onRegister(int code, String topic) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("code:").append(code)
                        .append(" topic:").append(topic);
            }
        });
    }


    /**
     * 重新激活所有AI流
     */
    public void reactivateALlAIStream() {
        // Tries each cached entry's channel, including closed ones, but nothing happens unless
        // some request is still active.
        requestCache.values().forEach(request -> {
            reactivateAIStream(getTopic(request));
        });
    }
}
