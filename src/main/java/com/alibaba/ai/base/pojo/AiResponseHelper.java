package com.alibaba.ai.base.pojo;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

/**
 * Rules shared by the kinds of AI response.
 */
public class AiResponseHelper {

    private AiResponseHelper() {
    }

    /**
     * An answer succeeded when the transport delivered it and the AI answered with success.
     */
    public static boolean checkSuccess(@NonNull AiResponse response) {
        return response.tunnelSuccess() && response.aiSuccess();
    }

    /**
     * The raw data of a response that has no server data: its code and message, under the keys the
     * server uses ("code", "message").
     */
    public static JSONObject toRawData(@NonNull AiResponse response) {
        JSONObject raw = new JSONObject();
        raw.put("code", response.responseCode());
        raw.put("message", response.responseMsg());
        return raw;
    }
}
