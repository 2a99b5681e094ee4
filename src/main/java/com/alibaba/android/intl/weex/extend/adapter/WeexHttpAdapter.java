/*
 * Turns each Weex WXRequest into an OkHttp request and sends it asynchronously: headers come from
 * paramMap, the Weex agent is added when the page set none, and a body is attached for methods
 * other than GET and HEAD. clientFor derives a client for each call from one shared base client,
 * applying the SSL builder set through setSSLBuilder (read once per call) and the page's timeout.
 * The listener gets onHttpStart first, then onHttpFinish, either from fail when building fails or
 * from OkHttp's callback once the response or failure arrives.
 */
package com.alibaba.android.intl.weex.extend.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.intl.weex.WeexContext;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the requests of the app's Weex pages: each one with OkHttp, with the Weex agent as its
 * user agent, and with the certificate checks and time-outs of the SSL builder set for the app
 * (the client's defaults when none is set).
 */
public class WeexHttpAdapter implements IWXHttpAdapter {

    /**
     * Header name looked up with exact case in paramMap to decide whether the page brought its own
     * agent.
     */
    private static final String HEADER_USER_AGENT = "User-Agent";

    /**
     * Every per-call client comes from this client's newBuilder, so all of them share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient sBaseClient = new OkHttpClient();

    /**
     * Volatile so a builder set on one thread is seen by request threads; while it is null, calls
     * keep the base client's timeouts and TLS settings.
     */
    private static volatile SSLBuilder sSSLBuilder;

    /**
     * Affects only requests sent afterwards; calls already enqueued keep the client they were
     * built with.
     */
    public static void setSSLBuilder(SSLBuilder builder) {
        sSSLBuilder = builder;
    }

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        final WXResponse response = new WXResponse();
        Request httpRequest;
        String host;
        // A RuntimeException while building, such as a url OkHttp cannot parse or a method it
        // rejects, is reported through fail instead of reaching Weex.
        try {
            host = Uri.parse(request.url).getHost();
            Request.Builder builder = new Request.Builder().url(request.url);
            // Body type used when the page sets no Content-Type header.
            String contentType = "application/x-www-form-urlencoded";
            if (request.paramMap != null) {
                for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        // Matched ignoring case, so a page header content-type: application/json
                        // makes the body application/json.
                        if ("Content-Type".equalsIgnoreCase(header.getKey())) {
                            contentType = header.getValue();
                        }
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            if (request.paramMap == null || !request.paramMap.containsKey(HEADER_USER_AGENT)) {
                builder.header(HEADER_USER_AGENT, WeexContext.getsInstance().getWeexAgent());
            }
            // An empty method means GET, and a lower-case one is upper-cased, so "post" is sent as
            // "POST".
            String method = TextUtils.isEmpty(request.method) ? "GET" : request.method.toUpperCase();
            RequestBody body = null;
            // OkHttp rejects a body on GET and HEAD and requires one on POST, PUT and PATCH, so
            // every other method gets one, an empty string when the page sent none.
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                body = RequestBody.create(MediaType.parse(contentType),
                    request.body == null ? "" : request.body);
            }
            httpRequest = builder.method(method, body).build();
        } catch (RuntimeException e) {
            fail(response, listener, e.getMessage());
            return;
        }
        // host is null for a url without a host, which leaves the call on the base client's TLS
        // settings and timeouts.
        clientFor(host, request.timeoutMs).newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Runs on an OkHttp thread, as does onResponse.
                fail(response, listener, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // Headers are passed on before the body is read, with the HTTP code even for error
                // statuses.
                if (listener != null) {
                    listener.onHeadersReceived(httpResponse.code(), httpResponse.headers().toMultimap());
                }
                ResponseBody body = httpResponse.body();
                byte[] bytes;
                try {
                    // A missing body counts as zero bytes; a read that fails mid-stream is
                    // reported like a network failure.
                    bytes = body != null ? body.bytes() : new byte[0];
                } catch (IOException e) {
                    fail(response, listener, e.getMessage());
                    return;
                }
                response.statusCode = String.valueOf(httpResponse.code());
                response.originalData = bytes;
                // A non-2xx response still delivers its body; errorCode repeats the status, e.g.
                // 404 gives "404" in both statusCode and errorCode.
                if (!httpResponse.isSuccessful()) {
                    response.errorCode = response.statusCode;
                    response.errorMsg = httpResponse.message();
                }
                if (listener != null) {
                    // Progress is reported once, with the full length, after the whole body has
                    // been read.
                    listener.onHttpResponseProgress(bytes.length);
                    listener.onHttpFinish(response);
                }
            }
        });
    }

    /**
     * "-1" in both status and error code marks a call that produced no usable HTTP response; the
     * message is the exception's and may be null.
     */
    private static void fail(WXResponse response, OnHttpListener listener, String message) {
        response.statusCode = "-1";
        response.errorCode = "-1";
        response.errorMsg = message;
        if (listener != null) {
            listener.onHttpFinish(response);
        }
    }

    /**
     * Builds a client for one call, taking the SSL builder's per-host timeouts, hostname verifier
     * and socket factory when both a builder and a host exist, then adding the page's whole-call
     * limit.
     */
    private static OkHttpClient clientFor(String host, int timeoutMs) {
        OkHttpClient.Builder builder = sBaseClient.newBuilder();
        SSLBuilder sslBuilder = sSSLBuilder;
        if (sslBuilder != null && host != null) {
            builder.connectTimeout(sslBuilder.getConnectionTimeoutMillis(host), TimeUnit.MILLISECONDS)
                .readTimeout(sslBuilder.getReadTimeoutMillis(host), TimeUnit.MILLISECONDS)
                .writeTimeout(sslBuilder.getWriteTimeoutMillis(host), TimeUnit.MILLISECONDS);
            HostnameVerifier verifier = sslBuilder.getHostnameVerifierInstance(host);
            if (verifier != null) {
                builder.hostnameVerifier(verifier);
            }
            SSLSocketFactory factory = sslBuilder.getSocketFactoryInstance(host);
            X509TrustManager trustManager = defaultTrustManager();
            // OkHttp needs a trust manager alongside a custom factory; when either is missing, the
            // base client's TLS setup stays.
            if (factory != null && trustManager != null) {
                builder.sslSocketFactory(factory, trustManager);
            }
        }
        // callTimeout bounds the whole call; 0 or less leaves OkHttp's default of no overall
        // limit.
        if (timeoutMs > 0) {
            builder.callTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        }
        return builder.build();
    }

    /**
     * Returns the platform's default X509 trust manager, built from the system key store (null
     * KeyStore), or null when none is found or the factory throws.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
