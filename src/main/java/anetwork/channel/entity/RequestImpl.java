/*
 * Holds every setting of one request as plain fields, which HttpNetwork reads when it builds its
 * channel and OkHttp requests. Setters that take text ignore null and keep the earlier value.
 * Setters that take numbers clamp or ignore out-of-range values. The header and property maps are
 * handed out live.
 */
package anetwork.channel.entity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import anetwork.channel.Request;

/**
 * A request to a URL: GET unless set otherwise, UTF-8, redirects followed, 15 s time limits.
 */
public class RequestImpl implements Request {
    private final String url;
    private String method = "GET";
    private String charset = "UTF-8";
    /**
     * Keeps insertion order; adding a key again replaces its value without moving it.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> extProperties = new HashMap<>();
    private String bizId;
    private int retryTime;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private boolean cookieEnabled = true;
    private boolean followRedirects = true;

    public RequestImpl(String url) {
        this.url = url;
    }

    @Override
    public String getUrlString() {
        return url;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public void setMethod(String method) {
        if (method != null) {
            // Upper-cased, so "post" is stored as "POST".
            this.method = method.toUpperCase();
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns the live map, so changes made through it change the request.
        return headers;
    }

    @Override
    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
    }

    @Override
    public void setCharset(String charset) {
        if (charset != null) {
            this.charset = charset;
        }
    }

    @Override
    public String getCharset() {
        return charset;
    }

    @Override
    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setBizId(int bizId) {
        // For example, 12 is stored as "12".
        this.bizId = String.valueOf(bizId);
    }

    @Override
    public String getBizId() {
        return bizId;
    }

    @Override
    public void setRetryTime(int retryTime) {
        // Negative counts become 0; HttpNetwork makes retryTime + 1 attempts, so 2 here means up
        // to three sends.
        this.retryTime = Math.max(0, retryTime);
    }

    @Override
    public int getRetryTime() {
        return retryTime;
    }

    @Override
    public void setConnectTimeout(int timeout) {
        // Zero or negative values are ignored, and the 15000 ms default stays.
        if (timeout > 0) {
            this.connectTimeout = timeout;
        }
    }

    @Override
    public int getConnectTimeout() {
        return connectTimeout;
    }

    @Override
    public void setReadTimeout(int timeout) {
        if (timeout > 0) {
            this.readTimeout = timeout;
        }
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    @Override
    public void setCookieEnabled(boolean enabled) {
        this.cookieEnabled = enabled;
    }

    public boolean isCookieEnabled() {
        return cookieEnabled;
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        this.followRedirects = follow;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }

    @Override
    public void setExtProperty(String key, String value) {
        if (key != null) {
            // A null value is stored here, unlike addHeader, which drops it.
            extProperties.put(key, value);
        }
    }

    @Override
    public String getExtProperty(String key) {
        return extProperties.get(key);
    }
}
