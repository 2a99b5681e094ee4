/*
 * Adapts one SSE event map to AiResponse. The constructor copies code, message, mcmsKey and the
 * data object into an AiData and reads the message id. It then picks a RequestStrategy by
 * data.type and has it parse data.body into stream data. Every accessor reads these fields, and
 * missing fields give fallback values (intention count 1, empty request id, type "content",
 * timestamp 0) rather than errors.
 */
package com.alibaba.ai.sdk.pojo;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.base.pojo.AiResponseHelper;
import com.alibaba.ai.base.pojo.AiStreamData;
import com.alibaba.ai.sdk.biz.strategy.RequestStrategy;
import com.alibaba.ai.utils.AiRequestUtils;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.app.seller.R;

import java.util.Map;

public class AiResponse4SSE implements AiResponse {
    @Nullable
    AiData aiData;
    @Nullable
    JSONObject rawData;
    @Nullable
    public AiStreamData streamData;
    public String msgId;
    @NonNull
    public final RequestStrategy requestStrategy;

    /**
     * A null map gives an empty response with the default strategy. A non-null map without a data
     * object also gets the default strategy and no stream data.
     */
    public AiResponse4SSE(@Nullable Map<String, Object> data) {
        if (data != null) {
            this.rawData = new JSONObject(data);
            AiData aiData = new AiData();
            // getIntValue yields 0 for a missing code, so such an event has responseCode 0 and
            // fails aiSuccess.
            aiData.code = rawData.getIntValue("code");
            aiData.responseMsg = rawData.getString("message");
            aiData.mcmsKey = rawData.getString("mcmsKey");
            aiData.data = rawData.getJSONObject("data");
            this.aiData = aiData;
            this.msgId = rawData.getString("_msgId");
            if (aiData.data != null) {
                // The event type doubles as the service name for the strategy lookup, so each
                // service's body is parsed into its own stream data class.
                requestStrategy = AiRequestUtils.getStrategyByService(aiData.data.getString("type"));
                this.streamData = requestStrategy.getAiStreamData(aiData.data.getString("body"));
            } else {
                requestStrategy = AiRequestUtils.getStrategyByService(null);
            }
        } else {
            requestStrategy = AiRequestUtils.getStrategyByService(null);
        }
    }

    @Nullable
    @Override
    public <T> T data(Class<T> clazz) {
        // clazz is ignored; the parsed stream data is returned with an unchecked cast.
        return (T) streamData;
    }

    @Nullable
    @Override
    public String dataAsString() {
        if (rawData == null) {
            return null;
        }
        return rawData.toJSONString();
    }

    @Override
    public int intentionCount() {
        // A count is read only from events carrying a requestId. For example, intentionCount "3"
        // gives 3, while "", "-1" or "2a" give 1.
        if (aiData == null || aiData.data == null || !aiData.data.containsKey("requestId")) {
            return 1;
        }
        String countStr = aiData.data.getString("intentionCount");
        if (TextUtils.isEmpty(countStr) || !TextUtils.isDigitsOnly(countStr)) {
            return 1;
        }
        return Integer.parseInt(countStr);
    }

    @Override
    public boolean isStreamEnd() {
        // A failed event, or one without stream data, counts as the end, so callers stop waiting.
        if (!success()) {
            return true;
        }
        if (streamData == null) {
            return true;
        }
        return streamData.streamEnd();
    }

    @Override
    public String requestId() {
        if (aiData == null || aiData.data == null || !aiData.data.containsKey("requestId")) {
            return "";
        }
        return aiData.data.getString("requestId");
    }

    @Override
    public long streamDataTimestamp() {
        if (streamData == null) {
            return 0;
        }
        if (streamData.timeStamp() == null) {
            return 0;
        }
        // timeStamp is a numeric string parsed into a long.
        return Long.parseLong(streamData.timeStamp());
    }

    @Override
    public String streamType() {
        if (aiData == null || aiData.data == null || !aiData.data.containsKey("type")) {
            return "content";
        }
        return aiData.data.getString("type");
    }

    @Nullable
    @Override
    public JSONObject data() {
        return rawData;
    }

    @Override
    public boolean aiSuccess() {
        // An SSE event is AI-successful only with code 200.
        return aiData != null && aiData.getResponseCode() == 200;
    }

    @Override
    public String channelType() {
        return "channel_sse";
    }

    @Override
    public boolean isContentStream() {
        return true;
    }

    @Override
    public boolean isNeedStream() {
        return false;
    }

    @Override
    public String msgId() {
        return msgId;
    }

    @Override
    public JSONObject rawData4Mtop() {
        return AiResponseHelper.toRawData(this);
    }

    public RequestStrategy requestStrategy() {
        return requestStrategy;
    }

    @Override
    public int responseCode() {
        return aiData == null ? -1 : aiData.getResponseCode();
    }

    @Override
    public String responseMsg() {
        return aiData == null ? SourcingBase.getInstance().getApplicationContext().getResources().getString(R.string.severerror) : aiData.getResponseMsg();
    }

    @Override
    public String streamId() {
        return streamData == null ? null : streamData.streamId();
    }

    @Override
    public boolean success() {
        return AiResponseHelper.checkSuccess(this);
    }

    @Override
    public boolean tunnelSuccess() {
        // The SSE transport itself is always reported as successful.
        return true;
    }
}
