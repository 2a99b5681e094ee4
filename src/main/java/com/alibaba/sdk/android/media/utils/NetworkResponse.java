// Written from the program's own callers: the members they use.
package com.alibaba.sdk.android.media.utils;

public class NetworkResponse {
    public Object data;
    public Object headers;
    public Object statusCode;

    public void getStrBody() {}
    public void isOk() {}
}
