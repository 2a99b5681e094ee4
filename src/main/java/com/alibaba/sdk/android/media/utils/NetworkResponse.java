// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** What an HTTP request brought back: status, headers and body. */
public class NetworkResponse {
    public byte[] data;
    public Map<String, String> headers;
    public int statusCode;

    /** The body as UTF-8 text, or null without a body. */
    public String getStrBody() {
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    /** Whether the status is a 2xx success. */
    public boolean isOk() {
        return statusCode >= 200 && statusCode < 300;
    }
}
