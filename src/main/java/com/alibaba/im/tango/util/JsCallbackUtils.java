package com.alibaba.im.tango.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the answers the Flutter IM modules send back: {"data": value} on success (with
 * "extraInfo" where the module adds some), or {"error": message, "errorCode": code} on failure.
 */
public class JsCallbackUtils {

    private JsCallbackUtils() {
    }

    @NonNull
    public static Map<String, Object> buildCallbackData(@Nullable Object data) {
        Map<String, Object> result = new HashMap<>(2);
        result.put("data", data);
        return result;
    }

    /**
     * A success answer that also carries extra information about the call (timings, source).
     */
    @NonNull
    public static Map<String, Object> buildCallbackData(@Nullable Object data, @Nullable Map<String, String> extraInfo) {
        Map<String, Object> result = buildCallbackData(data);
        result.put("extraInfo", extraInfo != null ? new HashMap<>(extraInfo) : new HashMap<String, String>());
        return result;
    }

    @NonNull
    public static Map<String, Object> buildCallbackError(@Nullable String code, @Nullable String message) {
        Map<String, Object> result = new HashMap<>(4);
        result.put("error", message);
        result.put("errorCode", code);
        return result;
    }
}
