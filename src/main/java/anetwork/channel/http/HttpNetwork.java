/*
 * Three entry points share the same conversions: each Request becomes a channel request and then
 * an OkHttp request, sent through a client derived from one shared OkHttpClient with the request's
 * time limits and redirect setting. syncSend and getConnection run the call on the caller's thread
 * and fill a NetworkResponse or StreamConnection directly. asyncSend starts RealChain on a pooled
 * daemon thread; its last link calls send, which streams the body to ListenerCallback.
 * ListenerCallback collects the body, calls the listener and completes the future once. Both
 * sending loops retry failed calls up to the request's retry count.
 */
package anetwork.channel.http;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.bytes.ByteArray;
import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.Connection;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.DefaultProgressEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;
import anetwork.channel.interceptor.InterceptorManager;
import anetwork.channel.monitor.Monitor;
import anetwork.channel.statist.StatisticData;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Sends requests over HTTP with OkHttp, to the URL each request names. Asynchronous requests go
 * through the interceptors of InterceptorManager and report to the caller's listeners (on the
 * handler when one is given). A transfer that fails reports the status code ERROR_IO (-1) with the
 * error's text.
 */
public class HttpNetwork implements Network {
    /**
     * Codes below zero never clash with HTTP statuses; -1 marks a failed transfer, and -2 a
     * request that had no URL or could not be converted.
     */
    public static final int ERROR_IO = -1;
    public static final int ERROR_BAD_REQUEST = -2;
    /**
     * Size of send's read buffer, so each progress chunk holds at most 8192 bytes.
     */
    private static final int CHUNK = 8192;

    /**
     * Every per-request client comes from this one through newBuilder, so they all share its
     * connection pool and dispatcher.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
    /**
     * Threads are created as needed and reused when idle; as daemon threads, they do not keep the
     * process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "anetwork-http");
        t.setDaemon(true);
        return t;
    });

    public HttpNetwork(Context context) {
        // The context is set only while e() still gives null, so the first network created with a
        // context wins.
        if (context != null && GlobalAppRuntimeInfo.e() == null) {
            GlobalAppRuntimeInfo.setContext(context);
        }
    }

    private static OkHttpClient client(int connectTimeout, int readTimeout, boolean followRedirects) {
        // Built per call because time limits and redirects vary by request; followSslRedirects is
        // set too, so redirects between http and https follow the same setting.
        return BASE_CLIENT.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .followRedirects(followRedirects)
                .followSslRedirects(followRedirects)
                .build();
    }

    private static anet.channel.request.Request toChannelRequest(Request request) {
        anet.channel.request.Request.Builder builder = new anet.channel.request.Request.Builder()
                .setUrl(request.getUrlString())
                .setMethod(request.getMethod())
                .setBizId(request.getBizId())
                .setConnectTimeout(request.getConnectTimeout())
                .setReadTimeout(request.getReadTimeout())
                .setRedirectEnable(request.getFollowRedirects());
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            builder.K(e.getKey(), e.getValue());
        }
        return builder.M();
    }

    private static okhttp3.Request toOkHttp(anet.channel.request.Request request) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrlString());
        for (Map.Entry<String, String> e : request.getHeaders().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        // A null method falls back to GET.
        String method = request.getMethod() == null ? "GET" : request.getMethod();
        byte[] body = request.getBodyBytes();
        // GET and HEAD carry no body; every other method gets one, an empty array when the request
        // has none, because OkHttp requires a body for methods such as POST.
        if ("GET".equals(method) || "HEAD".equals(method)) {
            builder.method(method, null);
        } else {
            // The body's own content type wins; otherwise the header stored under the exact key
            // content-type is used, and with neither, the body is sent without a media type.
            String type = request.getBody() == null ? null : request.getBody().getContentType();
            if (type == null) {
                type = request.getHeaders().get("content-type");
            }
            builder.method(method, RequestBody.create(type == null ? null : MediaType.parse(type),
                    body == null ? new byte[0] : body));
        }
        return builder.build();
    }

    private static Map<String, List<String>> toMap(Headers headers) {
        // One entry per header name, holding all of its values in order, with names kept as OkHttp
        // gives them.
        Map<String, List<String>> map = new HashMap<>();
        for (String name : headers.names()) {
            map.put(name, new ArrayList<>(headers.values(name)));
        }
        return map;
    }

    private static StatisticData statistic(anet.channel.request.Request request) {
        // Only the host is known before sending; the sending paths add the timings and sizes.
        StatisticData stat = new StatisticData();
        stat.host = request.getHost();
        return stat;
    }

    /** Carries the request out on this thread and reads the whole body. */
    @Override
    public Response syncSend(Request request, Object context) {
        // A missing request or URL is answered at once with -2, and no network call is made.
        if (request == null || request.getUrlString() == null) {
            NetworkResponse response = new NetworkResponse(ERROR_BAD_REQUEST);
            response.setDesc("no url");
            return response;
        }
        anet.channel.request.Request channelRequest;
        try {
            channelRequest = toChannelRequest(request);
        } catch (IllegalArgumentException e) {
            // Only IllegalArgumentException becomes -2 here; other runtime exceptions from the
            // conversion reach the caller.
            NetworkResponse response = new NetworkResponse(ERROR_BAD_REQUEST);
            response.setDesc(e.getMessage());
            response.setError(e);
            return response;
        }
        StatisticData stat = statistic(channelRequest);
        long start = System.currentTimeMillis();
        IOException last = null;
        // Runs getRetryTime() + 1 attempts, so with 2 retries the call is tried up to three times.
        // A negative count skips the loop and yields the failure answer with desc "failed".
        for (int attempt = 0; attempt <= request.getRetryTime(); attempt++) {
            // try-with-resources closes each response, including one whose body read failed before
            // a retry.
            try (okhttp3.Response http = client(request.getConnectTimeout(), request.getReadTimeout(),
                    request.getFollowRedirects()).newCall(toOkHttp(channelRequest)).execute()) {
                NetworkResponse response = new NetworkResponse(http.code());
                response.setDesc(http.message());
                response.setConnHeadFields(toMap(http.headers()));
                ResponseBody body = http.body();
                // Measured once the status and headers are in, before the body is read.
                stat.firstDataTime = System.currentTimeMillis() - start;
                // A read error here is caught below and the whole call is retried, unlike in send.
                byte[] bytes = body == null ? new byte[0] : body.bytes();
                response.setBytedata(bytes);
                stat.resultCode = http.code();
                stat.totalSize = bytes.length;
                stat.oneWayTime = System.currentTimeMillis() - start;
                // Bytes per millisecond by integer division: 50000 bytes in 200 ms gives 250, and
                // a zero time gives 0 instead of dividing by zero.
                stat.dataSpeed = stat.oneWayTime > 0 ? bytes.length / stat.oneWayTime : 0;
                // Reported only for a completed transfer; failures skip it.
                Monitor.onTransfer(bytes.length, stat.oneWayTime);
                response.setStatisticData(stat);
                return response;
            } catch (IOException | IllegalArgumentException e) {
                // An IllegalArgumentException, such as OkHttp's for an unparsable URL, is wrapped
                // so the failure path handles one exception type; it is retried like any other
                // failure.
                last = e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
        // Reached only when no attempt returned; the last exception decides desc, error and
        // timeoutType.
        NetworkResponse response = new NetworkResponse(ERROR_IO);
        response.setDesc(last == null ? "failed" : String.valueOf(last.getMessage()));
        response.setError(last);
        stat.resultCode = ERROR_IO;
        stat.timeoutType = failureType(last);
        stat.oneWayTime = System.currentTimeMillis() - start;
        response.setStatisticData(stat);
        return response;
    }

    /**
     * Carries the request out through the interceptors and reports to the listener: the status
     * code (ResponseCodeListener), each body chunk (ProgressListener), the whole body as a stream
     * (InputStreamListener) and the end (FinishListener).
     */
    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler handler,
                                      final NetworkListener listener) {
        // Set by ListenerCallback.onFinish; the future's task reads it when run, so the future's
        // value is whatever response onFinish stored.
        final AtomicReference<NetworkResponse> result = new AtomicReference<>();
        final FutureTask<Response> task = new FutureTask<>(new Callable<Response>() {
            @Override
            public Response call() {
                return result.get();
            }
        });
        // The callback owns completing task, so the returned future is done only once onFinish has
        // run.
        final ListenerCallback callback = new ListenerCallback(listener, context, handler, result, task);
        anet.channel.request.Request channelRequest;
        try {
            channelRequest = toChannelRequest(request);
        } catch (RuntimeException e) {
            // A null request also lands here, since the conversion calls getUrlString on it; the
            // caller gets a finish event with -2 instead of an exception.
            callback.onFinish(new DefaultFinishEvent(ERROR_BAD_REQUEST, String.valueOf(e.getMessage()), (StatisticData) null));
            return task;
        }
        final anet.channel.request.Request first = channelRequest;
        // The chain starts at interceptor 0 on a pool thread; proceed itself never switches
        // threads.
        EXECUTOR.execute(() -> new RealChain(0, first, callback, request).proceed(first, callback));
        return task;
    }

    /** Carries the request out on this thread and hands back the answer as a stream. */
    @Override
    public Connection getConnection(Request request, Object context) {
        // Failures are reported through the returned connection's status code, never thrown.
        final StreamConnection connection = new StreamConnection();
        if (request == null || request.getUrlString() == null) {
            connection.code = ERROR_BAD_REQUEST;
            connection.desc = "no url";
            return connection;
        }
        try {
            anet.channel.request.Request channelRequest = toChannelRequest(request);
            connection.stat = statistic(channelRequest);
            // The response is not closed here: the open body is read later through the
            // connection's stream, and cancel or close releases it.
            okhttp3.Response http = client(request.getConnectTimeout(), request.getReadTimeout(),
                    request.getFollowRedirects()).newCall(toOkHttp(channelRequest)).execute();
            connection.code = http.code();
            connection.desc = http.message();
            connection.headers = toMap(http.headers());
            connection.body = http.body();
        } catch (IOException | RuntimeException e) {
            // Only the code and text are set on failure; headers and body stay null, so reads
            // report end of stream at once.
            connection.code = ERROR_IO;
            connection.desc = String.valueOf(e.getMessage());
        }
        return connection;
    }

    /** "NO_NET" without network, "TIMEOUT" for a timed-out transfer, else "IO". */
    private static String failureType(IOException e) {
        // The q() check comes first, so it decides the type even for a timeout.
        if (!anet.channel.status.NetworkStatusHelper.q()) {
            return "NO_NET";
        }
        // A null exception, left when no attempt ran, gives "IO".
        return e instanceof java.net.SocketTimeoutException ? "TIMEOUT" : "IO";
    }

    /** The end of the interceptor chain sends the request. */
    private final class RealChain implements Interceptor.Chain {
        /**
         * Position of the next interceptor to run; links never change, and proceed builds a new
         * one at index + 1.
         */
        private final int index;
        private final anet.channel.request.Request request;
        private final Callback callback;
        /**
         * The caller's request, kept only for its retry count.
         */
        private final Request original;

        RealChain(int index, anet.channel.request.Request request, Callback callback, Request original) {
            this.index = index;
            this.request = request;
            this.callback = callback;
            this.original = original;
        }

        @Override
        public anet.channel.request.Request request() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public Future proceed(anet.channel.request.Request next, Callback nextCallback) {
            // The list is read on every step, so the chain follows whatever InterceptorManager
            // holds at that moment.
            List<Interceptor> interceptors = InterceptorManager.getInterceptors();
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(index + 1, next, nextCallback, original));
            }
            // After the last interceptor, the send runs inline on this thread inside a FutureTask,
            // so the returned future is already done.
            FutureTask<Void> send = new FutureTask<>(() -> {
                try {
                    send(next, nextCallback, original.getRetryTime());
                } catch (RuntimeException e) {
                    // A runtime failure still ends with a finish event; if send had already
                    // finished, ListenerCallback ignores this second one.
                    nextCallback.onFinish(new DefaultFinishEvent(ERROR_IO, String.valueOf(e.getMessage()), (StatisticData) null));
                }
                return null;
            });
            send.run();
            return send;
        }
    }

    private void send(anet.channel.request.Request request, Callback callback, int retries) {
        StatisticData stat = statistic(request);
        long start = System.currentTimeMillis();
        IOException last = null;
        // Set once a status has been handed to the callback, which stops retries from then on.
        boolean responded = false;
        for (int attempt = 0; attempt <= retries; attempt++) {
            try (okhttp3.Response http = client(request.getConnectTimeout(), request.getReadTimeout(),
                    request.isRedirectEnable()).newCall(toOkHttp(request)).execute()) {
                Map<String, List<String>> headers = toMap(http.headers());
                responded = true;
                callback.onResponseCode(http.code(), headers);
                ResponseBody body = http.body();
                // contentLength is -1 when unknown, which becomes a total of 0.
                int total = body == null ? 0 : (int) Math.max(0, body.contentLength());
                long received = 0;
                if (body != null) {
                    InputStream in = body.byteStream();
                    byte[] buffer = new byte[CHUNK];
                    int index = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // Recorded at the first chunk only.
                        if (received == 0) {
                            stat.firstDataTime = System.currentTimeMillis() - start;
                        }
                        received += n;
                        // Each chunk gets its own array sized to the bytes read, because buffer is
                        // overwritten by the next read.
                        byte[] chunk = new byte[n];
                        System.arraycopy(buffer, 0, chunk, 0, n);
                        // Chunk indexes start at 1: a 20000-byte body read in full 8192-byte reads
                        // arrives as chunks 1, 2 and 3, the last holding 3616 bytes.
                        callback.onDataReceiveSize(++index, total, ByteArray.i(chunk));
                    }
                }
                stat.resultCode = http.code();
                stat.totalSize = received;
                stat.oneWayTime = System.currentTimeMillis() - start;
                // Same bytes-per-millisecond figure as in syncSend.
                stat.dataSpeed = stat.oneWayTime > 0 ? received / stat.oneWayTime : 0;
                Monitor.onTransfer(received, stat.oneWayTime);
                callback.onFinish(new DefaultFinishEvent(http.code(), http.message(), stat));
                return;
            } catch (IOException | IllegalArgumentException e) {
                last = e instanceof IOException ? (IOException) e : new IOException(e);
                // Once the listener has seen a status, a later failure ends the call with ERROR_IO
                // instead of sending again, so onResponseCode is called at most once.
                if (responded) {
                    break;
                }
            }
        }
        // Reached after every attempt failed, or after a failure once a response arrived; chunks
        // already delivered stay in the callback's buffer.
        stat.resultCode = ERROR_IO;
        stat.timeoutType = failureType(last);
        stat.oneWayTime = System.currentTimeMillis() - start;
        callback.onFinish(new DefaultFinishEvent(ERROR_IO, last == null ? "failed" : String.valueOf(last.getMessage()), stat));
    }

    /** Turns the chain's callback into the caller's listener calls and the future's result. */
    private static final class ListenerCallback implements Callback {
        private final NetworkListener listener;
        private final Object context;
        private final Handler handler;
        private final AtomicReference<NetworkResponse> result;
        private final FutureTask<Response> task;
        private final java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
        private Map<String, List<String>> headers;
        /**
         * Guards onFinish, so the listener, result and future are handled only for the first
         * finish event.
         */
        private boolean finished;

        ListenerCallback(NetworkListener listener, Object context, Handler handler,
                         AtomicReference<NetworkResponse> result, FutureTask<Response> task) {
            this.listener = listener;
            this.context = context;
            this.handler = handler;
            this.result = result;
            this.task = task;
        }

        /**
         * With a handler, the listener runs later on the handler's thread; without one, it runs at
         * once on the sending thread.
         */
        private void post(Runnable r) {
            if (handler != null) {
                handler.post(r);
            } else {
                r.run();
            }
        }

        @Override
        public void onResponseCode(final int code, final Map<String, List<String>> headers) {
            // Kept so onFinish can attach them to the final response.
            this.headers = headers;
            if (listener instanceof NetworkCallBack.ResponseCodeListener) {
                post(() -> ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(code, headers, context));
            }
        }

        @Override
        public void onDataReceiveSize(final int index, final int total, final ByteArray data) {
            if (data == null) {
                return;
            }
            // Every chunk is appended, whether or not the listener takes progress, so onFinish can
            // hand back the whole body.
            body.write(data.c(), 0, data.e());
            if (listener instanceof NetworkCallBack.ProgressListener) {
                // A separate copy for the event, so the posted callback does not depend on data's
                // array once this method returns.
                final byte[] bytes = new byte[data.e()];
                System.arraycopy(data.c(), 0, bytes, 0, data.e());
                post(() -> ((NetworkCallBack.ProgressListener) listener).onDataReceived(
                        new DefaultProgressEvent(index, bytes.length, total, bytes), context));
            }
        }

        @Override
        public void onFinish(final DefaultFinishEvent event) {
            if (finished) {
                return;
            }
            finished = true;
            // The collected body; after a failure that followed some chunks, this holds the part
            // that arrived.
            final byte[] bytes = body.toByteArray();
            NetworkResponse response = new NetworkResponse(event.getHttpCode());
            response.setDesc(event.getDesc());
            response.setBytedata(bytes);
            response.setConnHeadFields(headers);
            response.setStatisticData(event.getStatisticData());
            // Stored before any listener call, so the future's value is ready.
            result.set(response);
            try {
                // Only positive codes get a stream, so the -1 and -2 failure codes never reach
                // onInputStreamGet.
                if (listener instanceof NetworkCallBack.InputStreamListener && event.getHttpCode() > 0) {
                    post(() -> ((NetworkCallBack.InputStreamListener) listener).onInputStreamGet(
                            new BytesInputStream(bytes), context));
                }
                if (listener instanceof NetworkCallBack.FinishListener) {
                    post(() -> ((NetworkCallBack.FinishListener) listener).onFinished(event, context));
                }
            } finally {
                // Completes the returned future even if posting throws; since listener calls may
                // be posted to a handler, the future can finish before they run.
                task.run();
            }
        }
    }

    /** A body already in memory, read as a ParcelableInputStream. */
    private static final class BytesInputStream implements ParcelableInputStream {
        private final byte[] bytes;
        /**
         * Read position; once it reaches bytes.length, every read returns -1.
         */
        private int pos;

        BytesInputStream(byte[] bytes) {
            this.bytes = bytes;
        }

        @Override
        public int available() {
            return bytes.length - pos;
        }

        @Override
        public void close() {
            // Moves to the end, so later reads report end of stream.
            pos = bytes.length;
        }

        @Override
        public int length() {
            return bytes.length;
        }

        @Override
        public int readByte() {
            // Masked to 0 to 255, so a byte value never looks like the -1 end marker.
            return pos < bytes.length ? bytes[pos++] & 0xff : -1;
        }

        @Override
        public int read(byte[] buffer) {
            return readBytes(buffer, 0, buffer.length);
        }

        @Override
        public int readBytes(byte[] buffer, int offset, int count) {
            if (pos >= bytes.length) {
                return -1;
            }
            // Copies at most what is left: asking for 100 with 30 left copies 30, and a count of 0
            // before the end returns 0.
            int n = Math.min(count, bytes.length - pos);
            System.arraycopy(bytes, pos, buffer, offset, n);
            pos += n;
            return n;
        }

        @Override
        public long skip(int count) {
            // Clamped to what is left, and a negative count skips nothing.
            int n = Math.max(0, Math.min(count, bytes.length - pos));
            pos += n;
            return n;
        }
    }

    /** An answer whose body is read from the open HTTP response. */
    private static final class StreamConnection implements Connection, ParcelableInputStream {
        int code;
        String desc;
        Map<String, List<String>> headers;
        ResponseBody body;
        StatisticData stat;
        private InputStream in;

        /**
         * Opens the body's stream on first use and reuses it, so each read continues where the
         * last left off.
         */
        private InputStream in() {
            if (in == null && body != null) {
                in = body.byteStream();
            }
            return in;
        }

        @Override
        public int getStatusCode() {
            return code;
        }

        @Override
        public String getDesc() {
            return desc;
        }

        @Override
        public Map<String, List<String>> getConnHeadFields() {
            return headers;
        }

        @Override
        public ParcelableInputStream getInputStream() {
            // The connection is its own stream, so each connection has one read position.
            return this;
        }

        @Override
        public StatisticData getStatisticData() {
            return stat;
        }

        @Override
        public void cancel() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public int available() throws RemoteException {
            try {
                return in() == null ? 0 : in().available();
            } catch (IOException e) {
                throw remote(e);
            }
        }

        @Override
        public void close() {
            if (body != null) {
                body.close();
            }
        }

        @Override
        public int length() {
            // An unknown length (-1) is reported as 0.
            return body == null ? 0 : (int) Math.max(0, body.contentLength());
        }

        @Override
        public int readByte() throws RemoteException {
            try {
                return in() == null ? -1 : in().read();
            } catch (IOException e) {
                throw remote(e);
            }
        }

        @Override
        public int read(byte[] buffer) throws RemoteException {
            return readBytes(buffer, 0, buffer.length);
        }

        @Override
        public int readBytes(byte[] buffer, int offset, int count) throws RemoteException {
            try {
                return in() == null ? -1 : in().read(buffer, offset, count);
            } catch (IOException e) {
                throw remote(e);
            }
        }

        @Override
        public long skip(int count) throws RemoteException {
            try {
                return in() == null ? 0 : in().skip(count);
            } catch (IOException e) {
                throw remote(e);
            }
        }

        /**
         * Wraps the I/O error in the exception type the interface declares, keeping the original
         * as the cause.
         */
        private static RemoteException remote(IOException e) {
            RemoteException re = new RemoteException(e.getMessage());
            re.initCause(e);
            return re;
        }
    }
}
