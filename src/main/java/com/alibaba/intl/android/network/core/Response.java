package com.alibaba.intl.android.network.core;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The answer of a request channel: status code, headers, content length and either the body as
 * text or, for a stream request, the open body stream, which the caller reads and closes.
 */
public class Response {

    private int mStatusCode;
    private Map<String, List<String>> mHeaders;
    private int mContenteLength = -1;
    private String mBody;
    private InputStream mStream;

    public Response() {
    }

    public Response(int statusCode, Map<String, List<String>> headers, String body) {
        this(statusCode, headers, body == null ? -1 : body.length(), body);
    }

    public Response(int statusCode, Map<String, List<String>> headers, int contentLength, String body) {
        mStatusCode = statusCode;
        mHeaders = headers;
        mContenteLength = contentLength;
        mBody = body;
    }

    public Response(int statusCode, Map<String, List<String>> headers, int contentLength, InputStream stream) {
        mStatusCode = statusCode;
        mHeaders = headers;
        mContenteLength = contentLength;
        mStream = stream;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public Map<String, List<String>> getHeaders() {
        return mHeaders;
    }

    public int getContenteLength() {
        return mContenteLength;
    }

    public String getBody() {
        return mBody;
    }

    public InputStream getStream() {
        return mStream;
    }

    @Override
    public String toString() {
        return "Response[statusCode=" + mStatusCode + ", contentLength=" + mContenteLength + ", body=" + mBody + "]";
    }
}
