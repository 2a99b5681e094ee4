/*
 * Handles the default streaming service. It builds the assistant Mtop request, keys requests and
 * responses by stream id, and turns incoming SSE events into a paced series of callbacks. postData
 * starts at most one polling loop per stream id, tracked in postingStreams. Later events for that
 * id only log, because the loop rebuilds its payload from the AIStreamRequestCache on every tick.
 * Each tick runs on the main looper 100 ms after the last one and keeps going while the cache
 * reports the stream as successful, not ended and not timed out.
 */
package com.alibaba.ai.sdk.biz.strategy;

import android.alibaba.support.util.LogUtil;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiStreamData;
import com.alibaba.ai.sdk.biz.sse.AIStreamRequestCache;
import com.alibaba.ai.sdk.pojo.AiResponse4Mtop;
import com.alibaba.ai.sdk.pojo.AiResponse4SSE;
import com.alibaba.ai.sdk.pojo.AiResponseError;
import com.alibaba.ai.sdk.pojo.DefaultAiStreamData;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;

public class DefaultStrategy implements RequestStrategy {
    private final static String TAG = "SSEAdapter-default";
    /**
     * Stream ids whose polling loop is running. It is a concurrent set because postData reads and
     * adds to it, while the main-looper callbacks remove from it.
     */
    private final Set<String> postingStreams = new ConcurrentSkipListSet<String>();


    @Nullable
    @Override
    public AiStreamData getAiStreamData(String body) {
        try {
            // Parses the event body into DefaultAiStreamData. Any parse error is printed and null
            // is returned, so callers must cope with a missing stream payload.
            return JsonMapper.json2pojo(body, DefaultAiStreamData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopRequestWrapper getMtopRequest(String userInfo, @NonNull AiParams params) {
        MtopRequestWrapper request = MtopRequestWrapper.build("mtop.alibaba.intl.ai.assistant.request", "1.1", "POST");
        request.appendDefaultParams = false;
        request.setNeedLogin(true);
        request.setUserInfo(userInfo);
        request.addRequestParameters("service", params.getService());
        request.addRequestParameters("question", params.getQuestion());
        request.addRequestParameters("requestId", params.getRequestId());
        request.addRequestParameters("channelId", params.getChannelId());
        request.addRequestParameters("transferProtocol", params.getTransferProtocol());
        // Session and tuning values go into one context map that is sent as a single JSON string
        // parameter. questionDesc is added only when extra params exist.
        Map<String, Object> context = new HashMap<>(4);
        context.put("modelSessionId", params.getSessionId());
        context.put("bucketName", params.getBucketName());
        context.put("temperatureX", params.getTemperatureX());
        context.put("multiTurnReqId", params.getMultiTurnReqId());
        if (params.getParams() != null) {
            context.put("questionDesc", params.getParams());
        }
        try {
            // If serialization throws, the request is still returned, just without the context
            // parameter.
            request.addRequestParameters("context", JsonMapper.getJsonString(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override
    public String getRequestUniqueKey(AIStreamRequestCache request) {
        // Keyed by stream id, matching getRequestUniqueKey(AiResponse4SSE), so an incoming event
        // finds its cached request.
        return request.streamId;
    }

    @Override
    public boolean isRequestValid(AIStreamRequestCache request) {
        // A null or empty stream id is reported to the request's callback as error 5001 before the
        // request is rejected, so the caller is not left waiting.
        if (request.streamId == null || request.streamId.length() == 0) {
            request.callback.callback(new AiResponseError(5001, "没有streamId"));
            return false;
        }
        return true;
    }

    @Override
    public void postData(AIStreamRequestCache request, AiResponse4SSE response, Runnable end) {
        // Only the first event for a stream starts the loop. Later ones need nothing more, since
        // each tick reads the newest content from the cache.
        if (!postingStreams.contains(response.streamId())) {
            LogUtil.d(TAG, "该流需要重新启动post:" + response.streamId());
            postingStreams.add(response.streamId());
            realPostData(request, response, end);
        } else {
            LogUtil.d(TAG, "该流已经在post中，直接更新内容即可");
        }
    }

    private void realPostData(AIStreamRequestCache request, AiResponse4SSE response, Runnable end) {
        // Each tick reschedules itself with the same 100 ms delay, so a stream lasting about one
        // second yields roughly ten callbacks.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (request != null) {
                String content = request.generateDisplayContent(response.streamId());
                // A fresh response is built from the cache's latest raw data and then given the
                // merged display content and end flag. The callback therefore gets all text so
                // far, not one fragment.
                AiResponse4SSE local = new AiResponse4SSE(request.getLatestResponse().data());
                local.streamData.setContent(content);
                local.streamData.updateEndStatus(request.end(response.streamId()));
                request.callback.callback(local);
                // Rescheduling stops as soon as the cache reports failure, end or timeout.
                if (request.success(response.streamId()) && !request.end(response.streamId()) && !request.timeout(response.streamId())) {
                    realPostData(request, response, end);
                }
                // end runs after every tick, not only after the last one.
                if (end != null) {
                    end.run();
                }
                // The id is freed only when the cache reports the end, and a later postData for
                // that id then starts a new loop.
                if(request.end(response.streamId())){
                    postingStreams.remove(response.streamId());
                    LogUtil.d(TAG, "移除post:" +  response.streamId());
                }
            }
        }, 100);
    }

    @Override
    public String getRequestUniqueKey(AiResponse4SSE data) {
        return data.streamId();
    }

    @Override
    public boolean autoUnregisterSSE() {
        return true;
    }

    @Override
    public boolean needStream(AiResponse4Mtop response) {
        return response != null && response.isNeedStream();
    }
}
