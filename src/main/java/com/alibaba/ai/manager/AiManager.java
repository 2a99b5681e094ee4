/*
 * Keeps one manager per user id, which owns that user's on/off, fatigue and timeout managers and
 * runs AI requests asynchronously. Plain and reception requests share one flow. Calls with
 * transfer protocol 1 and the same service, question and request id are merged, so one network
 * call answers every waiting callback. After the first response, a stream is opened when the
 * service's strategy asks for it, and its chunks go to the caller's callback. Each request's
 * duration and outcome are sent as custom tracking events, and the first request's duration is
 * carried into the stream events.
 */
package com.alibaba.ai.manager;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.ai.base.AiInterface;
import com.alibaba.ai.base.pojo.AiCardParams;
import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiRLabParams;
import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.fatigue.FatigueManager;
import com.alibaba.ai.on_off.OnOffManager;
import com.alibaba.ai.sdk.biz.BizAi;
import com.alibaba.ai.sdk.pojo.AiResponse4Mtop;
import com.alibaba.ai.sdk.pojo.AiResponseError;
import com.alibaba.ai.timeout.TimeoutManager;
import com.alibaba.ai.utils.AiRequestUtils;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * AI接口管理类
 */
public class AiManager {

    /**
     * Cache of managers by user id; null and empty ids all share the EMPTY_ALI_ID entry.
     */
    private static Map<String, AiManager> map = new ConcurrentHashMap<>();

    public static final String EMPTY_ALI_ID = "";

    private String selfAliId;
    private OnOffManager onOffManager;
    private TimeoutManager timeoutManager;
    private FatigueManager fatigueManager;
    private boolean mIsFromStartup;
    private AiManager(String selfAliId) {
        this(selfAliId, false);
    }

    /**
     * 获取实例
     *
     * @param selfAliId 用户ID
     * @return 返回实例，以用户ID区分
     */
    public static AiManager getInstance(String selfAliId) {
        return getInstance(selfAliId, false);
    }

    private boolean hasInit = false;

    /**
     * Only flips hasInit; later calls return early, and no other code in this class reads the
     * flag.
     */
    public void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
    }

    /**
     * 接口请求回调，按请求key区分
     */
    Map<String, List<AiInterface.AiCallback>> listCallback = new ConcurrentHashMap<>();

    public void requestAi(@NonNull final AiParams params, @NonNull final AiInterface.AiCallback callback) {
        // Measured with elapsedRealtime, a monotonic clock, so durations are not affected by
        // wall-clock changes.
        final long start = SystemClock.elapsedRealtime();
        String key = getRequestKey(params);
        if (!listCallback.containsKey(key)) {
            listCallback.put(key, new ArrayList<>());
        }
        // With protocol 1, the first caller for a key sends the request; later callers with the
        // same key that arrive before the reply are only added to the list and return, and they
        // receive the same response when it lands.
        if (params.getTransferProtocol() == 1) {
            List<AiInterface.AiCallback> callbacks = listCallback.get(key);
            callbacks.add(callback);
            if (callbacks.size() > 1) {
                return;
            }
        }
        Async.on(() -> BizAi.getInstance().requestAi(selfAliId, params))
            .success(aiResponse -> {
                if (params.getTransferProtocol() == 1) {
                    // Every waiting callback gets the response, then the list is cleared so the
                    // next call with this key issues a new request.
                    listCallback.get(key).stream().forEach((next)->next.callback(aiResponse));
                    listCallback.get(key).clear();
                } else {
                    callback.callback(aiResponse);
                }
                // The first request's duration is returned here and reported later as
                // baseRequestTime in the stream events.
                final long baseRequestTime = trackResult(params, aiResponse, start);

                // Stream chunks go only to this call's callback, not to callbacks that were merged
                // into this request.
                if (AiRequestUtils.getStrategyByService(params.getService()).needStream(aiResponse)) {
                    stream(params, aiResponse, start, baseRequestTime, callback);
                }
            }).error(exception -> {
                // A missing exception message becomes "error".
                AiResponse aiResponse = new AiResponseError(Optional.ofNullable(exception.getMessage()).orElse("error"));
                if (params.getTransferProtocol() == 1) {
                    listCallback.get(key).stream().forEach((next)->next.callback(aiResponse));
                    listCallback.get(key).clear();
                } else {
                    callback.callback(aiResponse);
                }
                // Passing null makes the report use error code -1 and "Response is Null".
                trackResult(params, null, start);
            }).fireAsync();
    }

    public void requestAiByRLab(@NonNull final AiRLabParams params, @NonNull final AiInterface.AiCallback callback) {
        final long start = SystemClock.elapsedRealtime();

        Async.on(() -> {
            // Builds a POST call to the rlab API, version 1.0, from the request fields; it runs
            // synchronously inside the network-async task.
            final MtopRequestWrapper request = MtopRequestWrapper.build("mtop.alibaba.intl.ai.rlab.request", "1.0", "POST");

            request.addRequestParameters("scene", params.getScene());
            request.addRequestParameters("context", params.getContext());
            request.addRequestParameters("requestId", params.getRequestId());
            request.addRequestParameters("transferProtocol",  params.getTransferProtocol());
            request.addRequestParameters("continueSession",  params.isContinueSession());
            request.addRequestParameters("conversationId",  params.getConversationId());

            return MtopClient.syncRequest(request);

        }).success(intMtopResponseWrapper -> {

            AiResponse4Mtop aiResponse = new AiResponse4Mtop(intMtopResponseWrapper);
            // The caller receives the response before the tracking event is sent.
            callback.callback(aiResponse);
            trackResultRLab(params, aiResponse, start);

        }).error(throwable -> {

            AiResponse aiResponse = new AiResponseError(Optional.ofNullable(throwable.getMessage()).orElse("error"));
            callback.callback(aiResponse);
            trackResultRLab(params, aiResponse, start);

        }).fireNetworkAsync();
    }

    public void requestAiCard(@NonNull final AiCardParams params, @NonNull final AiInterface.AiCardCallback callback) {
        final long start = SystemClock.elapsedRealtime();

        Async.on(() -> BizAi.getInstance().fetchSceneCard(selfAliId, params))
                .success(response -> {
                    callback.callback(response);
                }).error(exception -> {
                    // Failures reach the card callback as null, so callers must handle a null
                    // response.
                    callback.callback(null);
                }).fireAsync();
    }

    public void requestAiReception(@NonNull final String receptionKey, @NonNull final AiParams params, @NonNull final AiInterface.AiCallback callback) {
        final long start = SystemClock.elapsedRealtime();

        // Same merging by request key as in requestAi; the reception key only changes which
        // backend call is made.
        String key = getRequestKey(params);
        if (!listCallback.containsKey(key)) {
            listCallback.put(key, new ArrayList<>());
        }
        if (params.getTransferProtocol() == 1) {
            List<AiInterface.AiCallback> callbacks = listCallback.get(key);
            callbacks.add(callback);
            if (callbacks.size() > 1) {
                return;
            }
        }

        Async.on(() -> BizAi.getInstance().requestAiReception(params, receptionKey, selfAliId))
                .success(aiResponse -> {
                    if (params.getTransferProtocol() == 1) {
                        listCallback.get(key).stream().forEach((next)->next.callback(aiResponse));
                        listCallback.get(key).clear();
                    } else {
                        callback.callback(aiResponse);
                    }
                    long baseRequestTime = trackResult(params, aiResponse, start);

                    if (AiRequestUtils.getStrategyByService(params.getService()).needStream(aiResponse)) {
                        stream(params, aiResponse, start, baseRequestTime, callback);
                    }
                }).error(exception -> {
                    AiResponse aiResponse = new AiResponseError(Optional.ofNullable(exception.getMessage()).orElse("error"));
                    if (params.getTransferProtocol() == 1) {
                        listCallback.get(key).stream().forEach((next)->next.callback(aiResponse));
                        listCallback.get(key).clear();
                    } else {
                        callback.callback(aiResponse);
                    }
                    trackResult(params, null, start);
        }).fireAsync();
    }

    /**
     * 流请求处理
     *
     * @param params       请求参数
     * @param aiResponse   First返回参数
     * @param start        请求起始时间
     * @param baseRequestTime    首次请求耗时
     * @param callback     回调内容
     */
    @VisibleForTesting
    public void stream(@NonNull final AiParams params,
                       AiResponse4Mtop aiResponse,
                       final long start,
                       final long baseRequestTime,
                       @NonNull final AiInterface.AiCallback callback) {

        // One TrackMap is built here and reused for the start, first-chunk and end events, so each
        // later event also carries the fields added before it.
        final TrackMap trackMap = new TrackMap("service", params.getService())
                .addMap("question", params.getQuestion())
                .addMap("requestId", params.getRequestId())
                .addMap("protocal", params.getTransferProtocol() == 1 ? "nonStream" : "stream")
                .addMap("bucketName", params.getBucketName())
                .addMap("baseRequestTime", baseRequestTime);
        // A serialization failure is rethrown, so no start event is sent and no stream is opened.
        try {
            trackMap.addMap("params", JsonMapper.getJsonString(params.getParams()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        MonitorTrackInterface.getInstance().sendCustomEvent("ai_stream_request_start", trackMap);

        // A single-element array lets the lambda flip the flag, since captured locals must be
        // effectively final.
        final boolean[] hasFirst = new boolean[]{false};
        BizAi.getInstance().streamRequestAi(aiResponse.streamId(), params, aiResponseStream -> {
            if (aiResponseStream != null && !hasFirst[0]) {
                // Time to the first chunk is measured from the original request start, so it
                // includes the first request's duration.
                trackMap.addMap("firstBodyTime", SystemClock.elapsedRealtime() - start);
                trackMap.addMap("streamId", aiResponse.streamId());
                hasFirst[0] = true;
                MonitorTrackInterface.getInstance().sendCustomEvent("ai_stream_request_first", trackMap);
            }
            // The end event is sent when a chunk marks the end of the stream, with its success
            // flag, code, message and total time since start.
            if (aiResponseStream != null && aiResponseStream.isStreamEnd()) {
                // 流结束，上报结果
                trackMap.addMap("result", aiResponseStream.success());
                trackMap.addMap("errorCode", aiResponseStream.responseCode());
                trackMap.addMap("errorMsg", aiResponseStream.responseMsg());
                trackMap.addMap("costTime", SystemClock.elapsedRealtime() - start);
                MonitorTrackInterface.getInstance().sendCustomEvent("ai_stream_request", trackMap);
            }

            // Every chunk, null ones included, is forwarded to the caller.
            callback.callback(aiResponseStream);
        });
    }

    /**
     * 请求结果监控上报
     *
     * @param params     请求参数
     * @param aiResponse 返回参数
     * @param start      获取返回参数开始调用接口时间
     * @return 请求耗时，用于后续监控
     */
    @VisibleForTesting
    public long trackResult(@NonNull final AiParams params,
                            @Nullable final AiResponse4Mtop aiResponse,
                            final long start) {
        final long costTime = SystemClock.elapsedRealtime() - start;

        int errorCode = -1;
        String errorMessage = "Response is Null";
        if (aiResponse != null) {
            errorCode = aiResponse.responseCode();
            errorMessage = aiResponse.responseMsg();
        }

        TrackMap trackMap = new TrackMap()
                .addMap("result", aiResponse != null && aiResponse.aiSuccess())
                .addMap("errorCode", errorCode)
                .addMap("errorMessage", errorMessage)
                .addMap("costTime", costTime)
                .addMap("service", params.getService())
                .addMap("question", params.getQuestion())
                .addMap("bucket", params.getBucketName())
                .addMap("requestId", params.getRequestId());
        // Unlike in stream, a serialization failure here is ignored and the event is sent without
        // params.
        try {
            trackMap.addMap("params", JsonMapper.getJsonString(params.getParams()));
        } catch (Exception e) {
        }

        MonitorTrackInterface.getInstance().sendCustomEvent("ai_request", trackMap);
        // The same duration that was reported is returned, for use as baseRequestTime.
        return costTime;
    }

    public long trackResultRLab(@NonNull final AiRLabParams params,
                            @Nullable final AiResponse aiResponse,
                            final long start) {
        final long costTime = SystemClock.elapsedRealtime() - start;

        int errorCode = -1;
        String errorMessage = "Response is Null";
        if (aiResponse != null) {
            errorCode = aiResponse.responseCode();
            errorMessage = aiResponse.responseMsg();
        }

        TrackMap trackMap = new TrackMap()
                .addMap("result", aiResponse != null && aiResponse.aiSuccess())
                .addMap("errorCode", errorCode)
                .addMap("errorMessage", errorMessage)
                .addMap("costTime", costTime)
                .addMap("requestId", params.getRequestId())
                .addMap("scene", params.getScene())
                .addMap("selfAliId", params.getSelfAliId())
                .addMap("context", params.getContext())
                .addMap("transferProtocol", params.getTransferProtocol())
                .addMap("conversationId", params.getConversationId());

        MonitorTrackInterface.getInstance().sendCustomEvent("ai_rlab_request", trackMap);
        return costTime;
    }

    public void trigger(@NonNull final AiParams params, @NonNull final AiInterface.AiTriggerCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        Async.on(() -> BizAi.getInstance().trigger(selfAliId, params))
                .success(result -> {
                    callback.callback(result);
                }).error(exception -> {
                    // A failed trigger is reported to the callback as false.
                    callback.callback(false);
                }).fireAsync();
    }

    private AiManager(String selfAliId, boolean isFromStartup) {
        this.selfAliId = selfAliId;
        mIsFromStartup = isFromStartup;
        // The child managers are created once per manager with this id; isFromStartup takes effect
        // only here, at creation.
        onOffManager = new OnOffManager(selfAliId, isFromStartup);
        fatigueManager = new FatigueManager(this.selfAliId);
        timeoutManager = new TimeoutManager(this.selfAliId);
    }

    /**
     * The isFromStartup flag only affects the first creation for an id; later calls return the
     * cached manager whatever the flag is.
     */
    public static AiManager getInstance(String selfAliId, boolean isFromStartup) {
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = EMPTY_ALI_ID;
        }
        AiManager manager = map.get(selfAliId);
        if (manager == null) {
            manager = new AiManager(selfAliId, isFromStartup);
            map.put(selfAliId, manager);
        }
        return manager;
    }

    @NonNull
    public FatigueManager getFatigueManager() {
        return fatigueManager;
    }

    @NonNull
    public OnOffManager getOnOffManager() {
        return onOffManager;
    }

    @NonNull
    public String getRequestKey(@NonNull final AiParams params) {
        // Example: service "chat", question "hi" and request id "r1" give "chat_hi_r1"; a null
        // question appears as "null" in the key.
        return params.getService() + "_" + params.getQuestion() + "_" + params.getRequestId();
    }

    @NonNull
    public TimeoutManager getTimeoutManager() {
        return timeoutManager;
    }

    public void reactivateAIStream() {
        // Delegates to the shared BizAi singleton without passing this manager's user id.
        BizAi.getInstance().reactivateAIStream();
    }
}
