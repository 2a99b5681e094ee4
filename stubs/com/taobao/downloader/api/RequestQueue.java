/*
 * Stand-in for the file download SDK (downloader): downloads files over HTTP with OkHttp, a few
 * at a time, into each request's folder under its name. A file already there whose MD5 matches is
 * used as is (when the request allows the cache); a download whose MD5 doesn't match fails.
 * Error codes: -1 transfer failed, -2 bad request, -3 MD5 mismatch, -4 can't write, or the HTTP
 * status.
 */
package com.taobao.downloader.api;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class RequestQueue {
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_BAD_REQUEST = -2;
    public static final int ERROR_MD5 = -3;
    public static final int ERROR_FILE = -4;

    private final Context context;
    private final QueueConfig config;
    private final OkHttpClient client;
    private ExecutorService executor;

    public RequestQueue(Context context, QueueConfig config) {
        this.context = context;
        this.config = config == null ? new QueueConfig() : config;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        if (this.config.retryPolicy != null) {
            builder.connectTimeout(this.config.retryPolicy.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(this.config.retryPolicy.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        this.client = builder.build();
    }

    public synchronized void start() {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(config.threadPoolSize, r -> {
                Thread t = new Thread(r, "downloader");
                t.setDaemon(true);
                return t;
            });
        }
    }

    public synchronized void add(final Request request) {
        if (request == null) {
            return;
        }
        start();
        executor.execute(() -> run(request));
    }

    static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void run(Request request) {
        long start = System.currentTimeMillis();
        if (request.listener != null) {
            request.listener.onStart();
        }
        if (request.url == null || request.cachePath == null || request.name == null) {
            error(request, ERROR_BAD_REQUEST, "url, cache path and name are needed");
            return;
        }
        File target = new File(request.cachePath, request.name);
        boolean md5Given = request.md5 != null && !request.md5.isEmpty();
        if (request.useCache && target.isFile() && (!md5Given || request.md5.equalsIgnoreCase(md5(target)))) {
            if (request.listener != null) {
                request.listener.onCompleted(true, System.currentTimeMillis() - start);
            }
            return;
        }
        int retries = config.retryPolicy == null ? 0 : Math.max(0, config.retryPolicy.getRetryCount());
        int code = ERROR_NETWORK;
        String message = "";
        for (int attempt = 0; attempt <= retries; attempt++) {
            File temp = new File(request.cachePath, request.name + ".download");
            try (Response response = client.newCall(new okhttp3.Request.Builder().url(request.url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    code = response.code();
                    message = response.message();
                    continue;
                }
                File dir = new File(request.cachePath);
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    error(request, ERROR_FILE, "can't make " + dir);
                    return;
                }
                ResponseBody body = response.body();
                long total = body.contentLength();
                long current = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        if (request.listener != null) {
                            request.listener.onProgress(current, total);
                        }
                    }
                }
                if (md5Given && !request.md5.equalsIgnoreCase(md5(temp))) {
                    temp.delete();
                    code = ERROR_MD5;
                    message = "md5 mismatch";
                    continue;
                }
                if ((target.exists() && !target.delete()) || !temp.renameTo(target)) {
                    error(request, ERROR_FILE, "can't write " + target);
                    return;
                }
                if (request.listener != null) {
                    request.listener.onCompleted(false, System.currentTimeMillis() - start);
                }
                return;
            } catch (IOException | IllegalArgumentException e) {
                temp.delete();
                code = e instanceof IllegalArgumentException ? ERROR_BAD_REQUEST : ERROR_NETWORK;
                message = String.valueOf(e.getMessage());
            }
        }
        error(request, code, message);
    }

    private static void error(Request request, int code, String message) {
        if (request.listener != null) {
            request.listener.onError(code, message);
        }
    }
}
