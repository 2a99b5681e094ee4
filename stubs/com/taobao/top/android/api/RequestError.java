// Stand-in for the TOP open-platform client: no remote service is reachable; requests answer errors. Only the members the program calls, written from its callers.
package com.taobao.top.android.api;

public class RequestError {
    private final Exception exception;
    private final ApiError apiError;

    public RequestError(Exception exception, ApiError apiError) {
        this.exception = exception;
        this.apiError = apiError;
    }

    public ApiError getApiError() {
        return apiError;
    }
    public Exception getException() {
        return exception;
    }
}
