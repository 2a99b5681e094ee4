package com.alibaba.ai.base.pojo;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;

/**
 * One answer of the AI service, whether it came whole over mtop or in parts over a stream: the
 * codes of the transport and of the AI, the body, and for streams the part's place in the stream.
 */
public interface AiResponse {

    /** The body as the given type; null without one. */
    @Nullable
    <T> T data(Class<T> clazz);

    /** The body as JSON; null without one. */
    @Nullable
    JSONObject data();

    /** The body as text; null without one. */
    @Nullable
    String dataAsString();

    /** Whether the AI itself answered with success. */
    boolean aiSuccess();

    /** Whether the transport (mtop or the stream) delivered the answer. */
    boolean tunnelSuccess();

    /** Both the transport and the AI succeeded. */
    boolean success();

    int responseCode();

    String responseMsg();

    /** Which channel gave the answer (mtop, stream or a local error). */
    String channelType();

    int intentionCount();

    /** Whether this part carries content of a stream. */
    boolean isContentStream();

    /** Whether the full answer follows over a stream. */
    boolean isNeedStream();

    boolean isStreamEnd();

    String msgId();

    /** The whole data object of the answer, for callers that read more than the body. */
    @Nullable
    JSONObject rawData4Mtop();

    String requestId();

    long streamDataTimestamp();

    String streamId();

    String streamType();
}
