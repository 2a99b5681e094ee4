/*
 * Stand-in for the push channel SDK (accs): the push server that the channel talks to. Calls go as
 * HTTP POSTs (OkHttp) to the URL in the system property "accs.gateway.url" (read on every call),
 * else to http://127.0.0.1:8089/accs, this machine: {url}/{action} with form fields. The HTTP status
 * is the error code the callers get (200 is success); a failed transfer gives -1.
 */
package com.taobao.accs;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import android.util.Log;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AccsGateway {
    public static final String GATEWAY_URL_PROPERTY = "accs.gateway.url";
    public static final String DEFAULT_GATEWAY_URL = "http://127.0.0.1:8089/accs";
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_NETWORK_ERROR = -1;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "accs-gateway");
        t.setDaemon(true);
        return t;
    });
    private static volatile boolean lastCallReachedServer;

    /** The answer of one call: the error code and the body. */
    public static class Result {
        public final int code;
        public final byte[] body;

        Result(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public boolean isSuccess() {
            return code == CODE_SUCCESS;
        }

        public String bodyText() {
            return body == null ? "" : new String(body, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    public static String getGatewayUrl() {
        String url = System.getProperty(GATEWAY_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            url = DEFAULT_GATEWAY_URL;
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /** Whether the last call got an answer from the push server. */
    public static boolean isConnected() {
        return lastCallReachedServer;
    }

    /** Posts the fields (and data, when given, as the body's "data" part) and waits for the answer. */
    public static Result call(String action, Map<String, String> fields, byte[] data) {
        Request.Builder builder = new Request.Builder().url(getGatewayUrl() + "/" + action);
        RequestBody body;
        if (data != null) {
            okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(getGatewayUrl() + "/" + action);
            if (url == null) {
                return new Result(CODE_NETWORK_ERROR, null);
            }
            okhttp3.HttpUrl.Builder withQuery = url.newBuilder();
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        withQuery.addQueryParameter(e.getKey(), e.getValue());
                    }
                }
            }
            builder.url(withQuery.build());
            body = RequestBody.create(MediaType.get("application/octet-stream"), data);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            if (fields != null) {
                for (Map.Entry<String, String> e : fields.entrySet()) {
                    if (e.getKey() != null && e.getValue() != null) {
                        form.add(e.getKey(), e.getValue());
                    }
                }
            }
            body = form.build();
        }
        try (Response response = CLIENT.newCall(builder.post(body).build()).execute()) {
            lastCallReachedServer = true;
            ResponseBody rb = response.body();
            return new Result(response.code(), rb == null ? null : rb.bytes());
        } catch (IOException | IllegalArgumentException e) {
            lastCallReachedServer = false;
            Log.w("accs.AccsGateway", action + " failed: " + e);
            return new Result(CODE_NETWORK_ERROR, null);
        }
    }

    /** Runs the call off the caller's thread. */
    public static void callAsync(Runnable task) {
        EXECUTOR.execute(task);
    }
}
