/*
 * A fixed failure response that carries only a code and a message. Apart from channelType, every
 * accessor returns null, false, 0 or "content". Both the tunnel and the AI call are reported as
 * failed.
 */
package com.alibaba.ai.sdk.pojo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ai.base.pojo.AiResponse;
import com.alibaba.ai.base.pojo.AiResponseHelper;
import com.alibaba.fastjson.JSONObject;

public class AiResponseError implements AiResponse{
    private final String responseMsg;
    /**
     * Stays -1 unless the two-argument constructor sets a code, such as 5001 from
     * DefaultStrategy's missing-stream-id check.
     */
    private int responseCode = -1;

    public AiResponseError(@NonNull String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public AiResponseError(int responseCode, @NonNull String responseMsg) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    @Nullable
    @Override
    public <T> T data(Class<T> clazz) {
        return null;
    }

    @Nullable
    @Override
    public JSONObject data() {
        return null;
    }

    @Override
    public boolean aiSuccess() {
        return false;
    }

    @Override
    public String channelType() {
        return "channel_error";
    }

    @Nullable
    @Override
    public String dataAsString() {
        return null;
    }

    @Override
    public int intentionCount() {
        return 0;
    }

    @Override
    public boolean isContentStream() {
        return false;
    }

    @Override
    public boolean isNeedStream() {
        return false;
    }

    @Override
    public boolean isStreamEnd() {
        // Not marked as a stream end, even though no stream will follow.
        return false;
    }

    @Override
    public String msgId() {
        return null;
    }

    @Override
    public JSONObject rawData4Mtop() {
        // Raw data comes from AiResponseHelper rather than from a stored payload.
        return AiResponseHelper.toRawData(this);
    }

    @Override
    public String requestId() {
        return null;
    }

    @Override
    public int responseCode() {
        return responseCode;
    }

    @Override
    public String responseMsg() {
        return responseMsg;
    }

    @Override
    public long streamDataTimestamp() {
        return 0;
    }

    @Override
    public String streamId() {
        return null;
    }

    @Override
    public String streamType() {
        return "content";
    }

    @Override
    public boolean success() {
        // Goes through the same AiResponseHelper check as the other responses instead of returning
        // a hardcoded false.
        return AiResponseHelper.checkSuccess(this);
    }

    @Override
    public boolean tunnelSuccess() {
        return false;
    }
}
