/*
 * Performs a blocking HTTP GET and packs the status code, body bytes and elapsed time into an
 * HttpsResponse. Every failure is logged and ends the call early, returning whatever fields were
 * filled so far rather than throwing. The static initializer enables keep-alive as a JVM-wide
 * system property when the class loads, while each request asks the server to close the
 * connection.
 */
package com.alibaba.analytics.core.sync;

import android.text.TextUtils;

import com.alibaba.analytics.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public final class HttpsUtil {

    private final static String TAG = "HttpsUtil";

    private final static int MAX_CONNECTION_TIME_OUT = 10 * 1000;
    private final static int MAX_READ_CONNECTION_STREAM_TIME_OUT = 60 * 1000; // 流读操作规定时间内读不到东西 自动抛出read timed out异常

    /**
     * Defaults mark what was never reached: responseCode stays -1 when no status was read, data
     * stays null when no body was read, and rt stays 0 when no connection was attempted.
     */
    public static class HttpsResponse {

        public int responseCode = -1;
        public byte[] data = null;
        //rt: response time
        public long rt = 0;
    }

    static {
        System.setProperty("http.keepAlive", "true");
    }

    public HttpsResponse sendGetRequest(String url) {
        HttpsResponse httpResp = new HttpsResponse();

        // A null or empty URL returns the untouched defaults without opening a connection.
        if (TextUtils.isEmpty(url)) {
            return httpResp;
        }
        HttpURLConnection httpUrlConnection = null;
        try {
            URL targetUrl = new URL(url);
            httpUrlConnection = (HttpURLConnection) targetUrl.openConnection();
        } catch (MalformedURLException e) {
            Logger.e(TAG, e);
            return httpResp;
        } catch (IOException e) {
            Logger.e(TAG, e);
            return httpResp;
        }

        if (httpUrlConnection != null) {
            httpUrlConnection.setDoOutput(false);
            httpUrlConnection.setDoInput(true);

            try {
                httpUrlConnection.setRequestMethod("GET");
            } catch (ProtocolException e) {
                Logger.e(TAG, e);
                return httpResp;
            }

            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setConnectTimeout(MAX_CONNECTION_TIME_OUT);
            httpUrlConnection.setReadTimeout(MAX_READ_CONNECTION_STREAM_TIME_OUT);
            httpUrlConnection.setRequestProperty("Connection", "close");
            httpUrlConnection.setInstanceFollowRedirects(true);

            // Timing starts before connect, so a failed connect still reports how long it took.
            long start = System.currentTimeMillis();

            try {
                httpUrlConnection.connect();
            } catch (Exception e1) {
                Logger.e(TAG, e1);
                httpResp.rt = System.currentTimeMillis() - start;
                return httpResp;
            }
            try {
                // A failure here is logged only at debug level and the read is still attempted,
                // leaving responseCode at -1.
                httpResp.responseCode = httpUrlConnection.getResponseCode();
            } catch (IOException e) {
                Logger.d(TAG, e);

            }
            // rt covers connect plus status line only, not the body download below.
            long end = System.currentTimeMillis();
            httpResp.rt = end - start;

            // read
            {
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                DataInputStream dis = null;

                try {
                    // HttpURLConnection throws here for error statuses such as 404, so such
                    // responses return with their code and rt but null data; the finally block
                    // still runs first.
                    dis = new DataInputStream(httpUrlConnection.getInputStream());
                    byte data[] = new byte[2048];
                    int length = -1;
                    // Copies in chunks of up to 2048 bytes; a 5000-byte body takes at least three
                    // reads.
                    while ((length = dis.read(data, 0, data.length)) != -1) {
                        bao.write(data, 0, length);
                    }
                } catch (IOException e1) {
                    Logger.e(TAG, e1);
                    return httpResp;
                } finally {
                    if (null != dis) {
                        try {
                            dis.close();
                        } catch (Exception e) {
                            Logger.d(TAG, e);
                        }
                    }
                    try {
                        // The error stream is closed too, since an error status leaves its body
                        // there instead of in the input stream.
                        InputStream es = httpUrlConnection.getErrorStream();
                        if (null != es) {
                            es.close();
                        }
                    } catch (Exception e) {
                        Logger.d(TAG, e);
                    }
                    httpUrlConnection.disconnect();
                }

                // An empty body leaves data null rather than an empty array.
                if (bao.size() > 0) {
                    byte[] responseBody = bao.toByteArray();

                    httpResp.data = responseBody;
                }
            }
        }

        return httpResp;
    }
}
