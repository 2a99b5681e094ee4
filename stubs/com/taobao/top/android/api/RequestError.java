// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.api;

public class RequestError {
    public ApiError getApiError() {
        return null;
    }
    public Exception getException() {
        return null;
    }
}
