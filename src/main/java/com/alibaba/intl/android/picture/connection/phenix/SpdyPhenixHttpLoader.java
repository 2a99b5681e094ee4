/*
 * Acts as the Phenix HTTP loader: it builds a request from the URL and headers, sends it through a
 * shared static client, and reports only through the callback. A code of 200 hands the body stream
 * and its length to onFinished. Any other code becomes a ResponseFailureException that carries the
 * code and a copy of the response headers. A bad URL is signalled with -1 and a connect failure
 * with -3, both as NetworkResponseException, and every exception ends up in onError.
 */
package com.alibaba.intl.android.picture.connection.phenix;

import com.alibaba.intl.android.picture.exception.ResponseFailureException;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

import unnamed.afd;
import unnamed.aff;
import unnamed.afj;
import unnamed.afl;
import unnamed.afn;
import unnamed.afo;

public class SpdyPhenixHttpLoader implements HttpLoader {
    // Uses the client's default certificate and host name verification.
    private static afj client = new afj();

    protected boolean isKeepActive = true;

    /**
     * Defaults of 20000, overwritten by connectTimeout and readTimeout.
     */
    protected int mConnectTime = 20000;
    protected int mReadTime = 20000;

    @Override
    public void connectTimeout(final int timeout) {
        mConnectTime = timeout;
    }

    @Override
    public void readTimeout(final int timeout) {
        mReadTime = timeout;
    }

    @Override
    public Future<?> load(String url, Map<String, String> headers, FinishCallback callback) {
        try {
            afl.a requestBuilder = new afl.a();
            try {
                // Any parse failure here becomes code -1, wrapped as a MalformedURLException with
                // the original message.
                requestBuilder.a(url);
            } catch (Exception e) {
                throw new NetworkResponseException(
                        -1,
                        "Url Error",
                        -1,
                        new MalformedURLException(e.getMessage()));
            }

            if (!isKeepActive()) {
                requestBuilder.b("Connection", "close");
            }

            // Null and empty maps are treated alike; otherwise each entry is passed on by key and
            // value.
            if (headers == null || headers.size() == 0) {
                requestBuilder.a();
            } else {
                afd headersBuilder = new afd();
                for (String key : headers.keySet()) {
                    headersBuilder.a(key, headers.get(key));
                }
                requestBuilder.a(headersBuilder.a());
            }

            afl request = requestBuilder.d();

            // network request
            afn resp;
            try {
                // Only an IOException here becomes -3; other exceptions reach the outer catch
                // unwrapped.
                resp = client.a(request).a();
            } catch (IOException e) {
                throw new NetworkResponseException(
                        -3,
                        "Connect Error",
                        -3,
                        e);
            }

            int code = resp.c();

            afo body = resp.h();
            if (code == 200) {
                // Falls back to 0 when there is no body; the cast narrows the length to int.
                int contentLen = body == null ? 0 : (int) body.b();

                callback.onFinished(new ResponseData(body.d(),
                        contentLen
                ));
            } else {
                // For any code other than 200, the response headers are copied into a plain map so
                // the error carries them; a missing list becomes an empty list, and a missing map
                // becomes an empty map, so neither is ever null.
                Map<String, List<String>> headerMap = null;
                aff respHeader = resp.g();

                if (respHeader != null
                        && respHeader.a() > 0) {
                    Set<String> names = respHeader.b();
                    if (names != null
                            && names.size() > 0) {
                        headerMap = new HashMap<>(names.size());
                        for (String name : names) {
                            List<String> list = respHeader.c(name);
                            if (list == null) {
                                list = Collections.emptyList();
                            }
                            headerMap.put(name, list);
                        }
                    }
                }
                if (headerMap == null) {
                    headerMap = Collections.emptyMap();
                }
                // The message is left empty, so the code and headers carry the detail.
                callback.onError(new ResponseFailureException(
                        code,
                        "",
                        headerMap));
            }
        } catch (Exception e) {
            // Catches everything above, including the NetworkResponseException codes thrown
            // earlier and any exception thrown by onFinished, and passes it to onError unchanged.
            e.printStackTrace();
            callback.onError(e);
        }
        // There is no Future; results come only through the callback.
        return null;
    }

    public void setIsKeepActive(final boolean keepActive) {
        isKeepActive = keepActive;
    }

    public boolean isKeepActive() {
        return isKeepActive;
    }
}
