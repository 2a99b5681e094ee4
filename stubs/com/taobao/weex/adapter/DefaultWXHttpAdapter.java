/*
 * Stand-in for the Weex script engine (com.taobao.weex.adapter): the default http adapter, sending
 * each request with OkHttp on its own thread and reporting to the listener.
 */
package com.taobao.weex.adapter;

import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.IOException;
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

public class DefaultWXHttpAdapter implements IWXHttpAdapter {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void sendRequest(WXRequest request, final OnHttpListener listener) {
        if (listener != null) {
            listener.onHttpStart();
        }
        final WXResponse response = new WXResponse();
        Request httpRequest;
        try {
            Request.Builder builder = new Request.Builder().url(request.url);
            if (request.paramMap != null) {
                for (Map.Entry<String, String> header : request.paramMap.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        builder.header(header.getKey(), header.getValue());
                    }
                }
            }
            String method = request.method == null ? "GET" : request.method.toUpperCase();
            RequestBody body = null;
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"),
                    request.body == null ? "" : request.body);
            }
            httpRequest = builder.method(method, body).build();
        } catch (RuntimeException e) {
            response.statusCode = "-1";
            response.errorCode = "-1";
            response.errorMsg = e.getMessage();
            if (listener != null) {
                listener.onHttpFinish(response);
            }
            return;
        }
        // callTimeout bounds the whole call, so a timeoutMs of 3000 ends the request 3 s after it
        // is enqueued however far it got, and 0 or less becomes 1 ms; Weex's own adapter instead
        // gives timeoutMs as the connect and read timeouts of an HttpURLConnection.
        OkHttpClient client = CLIENT.newBuilder()
            .callTimeout(Math.max(request.timeoutMs, 1), TimeUnit.MILLISECONDS).build();
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                response.statusCode = "-1";
                response.errorCode = "-1";
                response.errorMsg = e.getMessage();
                if (listener != null) {
                    listener.onHttpFinish(response);
                }
            }

            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                if (listener != null) {
                    listener.onHeadersReceived(httpResponse.code(), httpResponse.headers().toMultimap());
                }
                ResponseBody body = httpResponse.body();
                byte[] bytes = body != null ? body.bytes() : new byte[0];
                response.statusCode = String.valueOf(httpResponse.code());
                response.originalData = bytes;
                if (!httpResponse.isSuccessful()) {
                    response.errorCode = response.statusCode;
                    response.errorMsg = httpResponse.message();
                }
                if (listener != null) {
                    listener.onHttpResponseProgress(bytes.length);
                    listener.onHttpFinish(response);
                }
                httpResponse.close();
            }
        });
    }
}
