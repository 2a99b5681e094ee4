/*
 * Network interceptor that, for requests whose host contains the target host, wraps the response
 * callback so the server's Date header is read before the response code is passed on. The header
 * value is found case-insensitively, URL-decoded, parsed to epoch milliseconds and handed to
 * ServerTimeUtil. Requests to other hosts go through with their original callback. A missing or
 * unparseable header yields 0, which is never stored.
 */
package android.alibaba.support.hybird.ssrpage.servertime;

import android.alibaba.support.util.LogUtil;
import android.text.TextUtils;

import anet.channel.bytes.ByteArray;
import anet.channel.request.Request;

import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.interceptor.Callback;
import anetwork.channel.interceptor.Interceptor;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * 网络拦截器，获取服务端时间
 */
public class NetworkServerTimeInterceptor implements Interceptor {
    static final String TAG = "NetworkServerTimeInterceptor";
    /**
     * Matched as a substring of the request host, so any host that contains this text qualifies;
     * replaced only by a non-empty constructor argument.
     */
    private String targetHost = "acs.m.alibaba.com";

    public NetworkServerTimeInterceptor(String targetHost) {
        if (!TextUtils.isEmpty(targetHost)) {
            this.targetHost = targetHost;
        }
    }

    /**
     * Takes the first map entry whose key equals key ignoring case, then URL-decodes the first
     * non-null value in its list. Returns null when the key is absent, the list is empty or every
     * value is null.
     */
    private String getHeaderFromKey(Map<String, List<String>> headers, String key) {
        List<String> headerList = null;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (key.equalsIgnoreCase(entry.getKey())) {
                headerList = entry.getValue();
                break;
            }
        }

        String result = null;
        if (headerList != null && !headerList.isEmpty()) {
            for (String header : headerList) {
                if (header != null) {
                    try {
                        result = URLDecoder.decode(header, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        LogUtil.e(TAG, "decode header: " + e.toString());
                    }
                    // Stops at the first non-null value even when decoding failed, so later values
                    // are never tried and the result stays null.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns 0 for empty input or any parse error, so callers can treat a non-positive result as
     * "no server time".
     */
    private long parseServerTime(String timeStr) {
        if (TextUtils.isEmpty(timeStr)) {
            return 0;
        }

        long serverTime = 0;
        try {
            // Locale.US lets English day and month names parse whatever the device locale is; the
            // pattern expects day name, day, month name, year, time and a zone name.
            final DateTimeFormatter dftGmt = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
            final ZonedDateTime dateTime = ZonedDateTime.parse(timeStr, dftGmt);
            serverTime = dateTime.toInstant().toEpochMilli();
            LogUtil.d(TAG, "parseServerTime success: " + serverTime);
        } catch (Exception e) {
            LogUtil.e(TAG, "parseServerTime error: " + e.toString());
        }

        return serverTime;
    }

    @Override
    public Future intercept(Chain chain) {
        Request request = chain.request();
        final Callback callback = chain.callback();
        String host = request.getHost();
        // Null or empty hosts never match, so they skip the header work.
        final boolean needGetServerTime = !TextUtils.isEmpty(host) && host.contains(targetHost);
        if (!needGetServerTime) {
            return chain.proceed(request, callback);
        }

        // Only onResponseCode adds behaviour; the other two callbacks forward their arguments
        // unchanged.
        return chain.proceed(request, new Callback() {
            @Override
            public void onResponseCode(int code, Map<String, List<String>> headers) {
                try {
                    LogUtil.d(TAG, host + " onResponseCode");
                    if (headers != null) {
                        long serverTime = parseServerTime(getHeaderFromKey(headers, "date"));
                        // A failed parse returns 0 and is dropped here, so an earlier stored time
                        // is kept.
                        if (serverTime > 0) {
                            ServerTimeUtil.updateLastRequestServerTime(serverTime);
                        }
                    }
                } catch (Throwable e) {
                }
                // Sits outside the try, so the wrapped callback still gets the code and headers
                // even if header handling throws.
                chain.callback().onResponseCode(code, headers);
            }

            @Override
            public void onDataReceiveSize(int total, int recvSize, ByteArray data) {
                chain.callback().onDataReceiveSize(total, recvSize, data);
            }

            @Override
            public void onFinish(DefaultFinishEvent defaultFinishEvent) {
                chain.callback().onFinish(defaultFinishEvent);
            }
        });
    }
}
