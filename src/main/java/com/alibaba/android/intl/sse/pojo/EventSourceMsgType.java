package com.alibaba.android.intl.sse.pojo;

/**
 * The kinds of events the message server sends, by their event name: "config", "heartbeat",
 * "message" (the business messages), "buildConnection" and "streamEnd".
 */
public enum EventSourceMsgType {
    CONFIG,
    HEART_BEAT,
    MESSAGE,
    BUILD_CONNECTION,
    STREAMEND,
    UNKNOWN;

    public static EventSourceMsgType fromName(String name) {
        if (name == null) {
            return UNKNOWN;
        }
        switch (name) {
            case "config":
                return CONFIG;
            case "heartbeat":
                return HEART_BEAT;
            case "message":
                return MESSAGE;
            case "buildConnection":
                return BUILD_CONNECTION;
            case "streamEnd":
                return STREAMEND;
            default:
                return UNKNOWN;
        }
    }
}
