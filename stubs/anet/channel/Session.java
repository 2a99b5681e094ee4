/*
 * Stand-in for the network channel SDK (anet): a session with one host. The stand-in keeps no
 * connection of its own; requests go through OkHttp's pool, or (F) out as plain HTTP(S) through
 * HttpURLConnection on a worker thread, told back through the caller's RequestCb.
 */
package anet.channel;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Future;

import java.util.concurrent.atomic.AtomicInteger;

import anet.channel.bytes.ByteArray;
import anet.channel.entity.ConnInfo;
import anet.channel.request.Cancelable;
import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.thread.ThreadPoolExecutorFactory;

public class Session {
    private static final AtomicInteger SEQ = new AtomicInteger();

    private final String host;
    private final int type;
    /** The session's number, for the log. */
    public final String seq;

    public Session(String host, int type) {
        this.host = host;
        this.type = type;
        this.seq = "session" + SEQ.incrementAndGet();
    }

    /** The way the session reached its host: none, as the stand-in keeps no connection of its own. */
    public ConnInfo getConnInfo() {
        return null;
    }

    /** The connection type: requests go out as plain HTTP(S). */
    public String n() {
        return "http";
    }

    /** The address it reached: its host, as no address of its own is kept. */
    public String p() {
        return host;
    }

    /** The port it reached: none of its own is kept. */
    public int q() {
        return 0;
    }

    public String getHost() {
        return host;
    }

    public int getType() {
        return type;
    }

    /**
     * Sends the request: the status and headers, then the body in chunks, then the end (code 0,
     * or -1 with the error's message) reach the callback.
     */
    public Cancelable F(final Request request, final RequestCb callback) {
        final Future<?> future = ThreadPoolExecutorFactory.g(new Runnable() {
            @Override
            public void run() {
                RequestStatistic rs = request.rs;
                rs.reqStart = System.currentTimeMillis();
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrlString()).openConnection();
                    connection.setConnectTimeout(request.getConnectTimeout());
                    connection.setReadTimeout(request.getReadTimeout());
                    connection.setInstanceFollowRedirects(request.isRedirectEnable());
                    connection.setRequestMethod(request.getMethod());
                    for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                    byte[] body = request.getBodyBytes();
                    if (body != null) {
                        connection.setDoOutput(true);
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                        rs.sendDataSize = body.length;
                    }
                    int code = connection.getResponseCode();
                    rs.statusCode = code;
                    callback.onResponseCode(code, connection.getHeaderFields());
                    InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                    if (in == null) {
                        in = new ByteArrayInputStream(new byte[0]);
                    }
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) >= 0) {
                            if (n > 0) {
                                rs.recDataSize += n;
                                callback.onDataReceive(ByteArray.j(buffer.clone(), n), false);
                            }
                        }
                    } finally {
                        in.close();
                    }
                    callback.onDataReceive(ByteArray.j(new byte[0], 0), true);
                    rs.oneWayTime = System.currentTimeMillis() - rs.reqStart;
                    callback.onFinish(0, "SUCCESS", rs);
                } catch (IOException e) {
                    rs.oneWayTime = System.currentTimeMillis() - rs.reqStart;
                    callback.onFinish(-1, String.valueOf(e.getMessage()), rs);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        return new Cancelable() {
            @Override
            public void cancel() {
                future.cancel(true);
            }
        };
    }

    @Override
    public String toString() {
        return "Session[" + host + "]";
    }
}
