// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

public class NetworkResponse {
    public byte[] data;
    public Object headers;
    public int statusCode;

    public String getStrBody() {
        return null;
    }
    public boolean isOk() {
        return false;
    }
}
