/*
 * A plain holder, filled either by the three-argument constructor or by the setters. Nothing is
 * checked or copied, so the headers map is the caller's own object. A no-argument instance starts
 * with status 0 and null headers and body.
 */
package com.taobao.qianniu.android.base;

import java.util.List;
import java.util.Map;

/**
 * What an HTTP call returned: status code, header fields and the body as text.
 */
public class HttpResponse {
    private int statusCode;
    private Map<String, List<String>> headers;
    private String body;

    public HttpResponse() {
    }

    public HttpResponse(int statusCode, Map<String, List<String>> headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
