/*
 * Error result for the SSE channel that always reports its stream as ended and exposes its own
 * stream id, request id and generated-intention count through the overridden accessors.
 */
package com.alibaba.ai.sdk.pojo;

import androidx.annotation.NonNull;

public class SSEAiResponseError extends AiResponseError {
    public String streamId;
    public String requestId;
    // 当前流已生成意图数量
    public int streamCount;

    /**
     * The two constructors without a stream id start streamId empty rather than null; requestId
     * stays null until the public field is assigned.
     */
    public SSEAiResponseError(@NonNull String message) {
        super(message);
        streamId = "";
    }

    public SSEAiResponseError(int code, @NonNull String message) {
        super(code, message);
        streamId = "";
    }

    public SSEAiResponseError(String streamId, int code, @NonNull String message) {
        super(code, message);
        this.streamId = streamId;
    }

    @Override
    public String channelType() {
        return "channel_sse";
    }

    @Override
    public boolean isStreamEnd() {
        // Any SSE error closes the stream, so this is fixed true.
        return true;
    }

    @Override
    public String streamId() {
        return streamId;
    }

    @Override
    public String requestId() {
        return requestId;
    }

    @Override
    public int intentionCount() {
        return streamCount;
    }

}
