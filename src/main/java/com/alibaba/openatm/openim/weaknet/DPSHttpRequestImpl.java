/*
 * Carries out the engine's HTTP requests with OkHttp: request builds a GET or POST from the
 * engine's parameters, sends it asynchronously with a per-call timeout, and reports through the
 * engine's handler. Build errors, network failures and body-read failures all reach
 * handler.onFailure with code -1. Any received response, whatever its status, goes to onResponse
 * with its code, headers and body bytes.
 */
package com.alibaba.openatm.openim.weaknet;

import com.alibaba.dingpaas.base.DPSHttpRequest;
import com.alibaba.dingpaas.base.DPSHttpRequestParam;
import com.alibaba.dingpaas.base.DPSHttpResponseHandler;
import com.alibaba.openatm.util.ImLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the HTTP requests that the IM engine falls back to on a weak network, with OkHttp, and
 * hands the response (or the failure) back to the engine.
 */
public class DPSHttpRequestImpl implements DPSHttpRequest {
    private static final String TAG = "DPSHttpRequestImpl";
    private static final int DEFAULT_TIMEOUT_MS = 15000;
    /**
     * One shared client; each request derives its own timed client from it, which shares its
     * connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void request(DPSHttpRequestParam param, DPSHttpResponseHandler handler) {
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(param.url);
            if (param.headers != null) {
                for (Map.Entry<String, String> header : param.headers.entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            // Method names compare case-insensitively; any method other than POST, PUT included,
            // is sent as GET.
            if ("POST".equalsIgnoreCase(param.method)) {
                // The body's media type comes only from a header keyed exactly "Content-Type";
                // without it the body goes out with no type.
                String contentType = param.headers != null ? param.headers.get("Content-Type") : null;
                MediaType mediaType = contentType != null ? MediaType.parse(contentType) : null;
                builder.post(RequestBody.create(mediaType, param.body != null ? param.body : new byte[0]));
            } else {
                builder.get();
            }
            request = builder.build();
        } catch (Exception e) {
            // A bad url or header throws while building; the handler hears of it at once and no
            // call is made.
            handler.onFailure(-1, "bad request: " + e.getMessage());
            return;
        }
        // A zero or negative timeout falls back to 15000 ms; 3000 stays 3000.
        int timeout = param.timeoutMs > 0 ? param.timeoutMs : DEFAULT_TIMEOUT_MS;
        OkHttpClient client = CLIENT.newBuilder().callTimeout(timeout, TimeUnit.MILLISECONDS).build();
        // enqueue returns at once; the callbacks run on OkHttp's threads, so the handler is called
        // off the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (ImLog.debug()) {
                    ImLog.eLogin(TAG, "request failed. url=" + param.url + ",error=" + e.getMessage());
                }
                handler.onFailure(-1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body after it is read, on success or on a read
                // error.
                try (ResponseBody body = response.body()) {
                    HashMap<String, String> headers = new HashMap<>();
                    // header(name) gives one value per name, the last one, so repeated headers
                    // collapse into a single entry.
                    for (String name : response.headers().names()) {
                        headers.put(name, response.header(name));
                    }
                    handler.onResponse(response.code(), headers, body != null ? body.bytes() : new byte[0]);
                } catch (IOException e) {
                    handler.onFailure(-1, e.getMessage());
                }
            }
        });
    }
}
