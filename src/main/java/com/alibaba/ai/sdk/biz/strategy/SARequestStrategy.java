/*
 * Handles the buyer_sa_content service. The Mtop API and version come from the params, and
 * requests and responses are keyed by request id. Each stream event is passed straight to the
 * callback with no buffering or pacing. Whether login is required depends on the user info passed
 * in.
 */
package com.alibaba.ai.sdk.biz.strategy;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiParams;
import com.alibaba.ai.base.pojo.AiStreamData;
import com.alibaba.ai.sdk.biz.sse.AIStreamRequestCache;
import com.alibaba.ai.sdk.pojo.AiResponse4Mtop;
import com.alibaba.ai.sdk.pojo.AiResponse4SSE;
import com.alibaba.ai.sdk.pojo.SAAiStreamData;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.Map;

public class SARequestStrategy implements RequestStrategy {

    @Nullable
    @Override
    public AiStreamData getAiStreamData(String body) {
        try {
            // Parses the event body as SAAiStreamData. On a parse error it prints the trace and
            // returns null.
            return JsonMapper.json2pojo(body, SAAiStreamData.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MtopRequestWrapper getMtopRequest(String userInfo, @NonNull AiParams params) {
        MtopRequestWrapper request = MtopRequestWrapper.build(params.getMtopApi(), params.getMtopApiVersion(), "POST");
        request.appendDefaultParams = false;
        // Only an exact empty string disables login. A null userInfo also takes the login branch
        // and is set as null user info.
        if("".equals(userInfo)){
            request.setNeedLogin(false);
        }else {
            request.setNeedLogin(true);
            request.setUserInfo(userInfo);
        }

        request.addRequestParameters("attachmentList", params.getAttachmentList());
        request.addRequestParameters("answerBotType", params.getAnswerBotType());
        request.addRequestParameters("deviceId", params.getDeviceId());
        request.addRequestParameters("service", params.getService());
        request.addRequestParameters("question", params.getQuestion());
        request.addRequestParameters("requestId", params.getRequestId());
        request.addRequestParameters("channelId", params.getChannelId());
        request.addRequestParameters("requestType", params.getRequestType());
        request.addRequestParameters("source", params.getSource());
        // Extra params are added as top-level request parameters after the fixed ones, one per
        // entry, and null entries are skipped.
        Map<String, Object> ext = params.getExtParams();
        if (ext != null && !ext.isEmpty()) {
            for (Map.Entry<String, Object> objectEntry : ext.entrySet()) {
                if (objectEntry != null) {
                    request.addRequestParameters(objectEntry.getKey(), objectEntry.getValue());
                }
            }
        }
        return request;
    }

    @Override
    public String getRequestUniqueKey(AIStreamRequestCache data) {
        // Keyed by request id rather than stream id, pairing with requestId() on the response
        // side.
        return data.requestParams.getRequestId();
    }

    @Override
    public void postData(AIStreamRequestCache request, AiResponse4SSE response, Runnable end) {
        // Each event is delivered at once on the calling thread, and end runs even when there is
        // no request or callback.
        if (request != null && request.callback != null) {
            request.callback.callback(response);
        }
        if(end != null){
            end.run();
        }
    }

    @Override
    public String getRequestUniqueKey(AiResponse4SSE data) {
        return data.requestId();
    }

    @Override
    public boolean autoUnregisterSSE() {
        return true;
    }

    @Override
    public boolean isRequestValid(AIStreamRequestCache data) {
        // No check is made: every request is accepted.
        return true;
    }

    @Override
    public boolean needStream(AiResponse4Mtop response) {
        // Streams whenever the Mtop response counts as a success, without looking at the
        // transferProtocol flag that DefaultStrategy relies on.
        return response != null && response.success();
    }
}
