/*
 * Stand-in for the network channel SDK (anet): an HTTP request as the channel carries it: URL,
 * method, headers and body. Built with Request.Builder (build() is M(), addHeader is K()).
 */
package anet.channel.request;

import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import anet.channel.statist.RequestStatistic;

public class Request {
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final BodyEntry body;
    private final String bizId;
    private final int connectTimeout;
    private final int readTimeout;
    private final boolean followRedirects;
    public final RequestStatistic rs;

    private Request(Builder b) {
        this.url = b.url;
        this.method = b.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(b.headers));
        this.body = b.body;
        this.bizId = b.bizId;
        this.connectTimeout = b.connectTimeout;
        this.readTimeout = b.readTimeout;
        this.followRedirects = b.followRedirects;
        this.rs = new RequestStatistic(getHost(), bizId);
    }

    public String getUrlString() {
        return url;
    }

    public String getHost() {
        try {
            return new URL(url).getHost();
        } catch (Exception e) {
            return null;
        }
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public BodyEntry getBody() {
        return body;
    }

    public byte[] getBodyBytes() {
        return body == null ? null : body.getBytes();
    }

    public String getBizId() {
        return bizId;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isRedirectEnable() {
        return followRedirects;
    }

    public Builder newBuilder() {
        Builder b = new Builder();
        b.url = url;
        b.method = method;
        b.headers.putAll(headers);
        b.body = body;
        b.bizId = bizId;
        b.connectTimeout = connectTimeout;
        b.readTimeout = readTimeout;
        b.followRedirects = followRedirects;
        return b;
    }

    public static class Builder {
        private String url;
        private String method = METHOD_GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private BodyEntry body;
        private String bizId;
        private int connectTimeout = 15000;
        private int readTimeout = 15000;
        private boolean followRedirects = true;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setMethod(String method) {
            if (method != null) {
                this.method = method.toUpperCase();
            }
            return this;
        }

        public Builder setBody(BodyEntry body) {
            this.body = body;
            return this;
        }

        public Builder setBizId(String bizId) {
            this.bizId = bizId;
            return this;
        }

        public Builder setConnectTimeout(int timeout) {
            if (timeout > 0) {
                this.connectTimeout = timeout;
            }
            return this;
        }

        public Builder setReadTimeout(int timeout) {
            if (timeout > 0) {
                this.readTimeout = timeout;
            }
            return this;
        }

        public Builder setRedirectEnable(boolean enable) {
            this.followRedirects = enable;
            return this;
        }

        /** Adds (or replaces) a header. */
        public Builder K(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        /** Builds the request. */
        public Request M() {
            if (url == null) {
                throw new IllegalArgumentException("url is null");
            }
            return new Request(this);
        }
    }
}
