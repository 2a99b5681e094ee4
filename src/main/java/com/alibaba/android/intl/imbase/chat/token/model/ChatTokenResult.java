package com.alibaba.android.intl.imbase.chat.token.model;

/**
 * What decoding a chat token gave: the target's ids on success; otherwise the error code and
 * message, and whether the server only degraded the request (isDegrade).
 */
public class ChatTokenResult {

    public String decodeTargetAliId;

    public String decodeTargetLoginId;

    public String errorCode;

    public String errorMsg;

    public boolean isDegrade;

    public static ChatTokenResult buildSuccess(String targetAliId, String targetLoginId) {
        ChatTokenResult result = new ChatTokenResult();
        result.decodeTargetAliId = targetAliId;
        result.decodeTargetLoginId = targetLoginId;
        return result;
    }

    public static ChatTokenResult buildDegrade(String errorCode, String errorMsg) {
        ChatTokenResult result = buildFailed(errorCode, errorMsg);
        result.isDegrade = true;
        return result;
    }

    public static ChatTokenResult buildFailed(String errorCode, String errorMsg) {
        ChatTokenResult result = new ChatTokenResult();
        result.errorCode = errorCode;
        result.errorMsg = errorMsg;
        return result;
    }
}
