/*
 * Resolves host names to IP address strings and keeps successful results in a process-wide
 * concurrent map.
 */
package com.taobao.daldafen.android.newrainbow.base.util;

import android.text.TextUtils;
import android.util.Log;

import java.net.InetAddress;
import java.util.concurrent.ConcurrentHashMap;

/**
 * host 转成 ip 的缓存，注意：解析结果为空, 则不缓存
 */

public class DNSCache {

    static final String sTag = "DNSCache";

    private static ConcurrentHashMap<String, String> CACHE = new ConcurrentHashMap<>();


    public static String translateHost2IP(String host) {

        // host must not be null, since ConcurrentHashMap rejects null keys.
        String ip = CACHE.get(host);

        // On a miss the call blocks on InetAddress. A failed lookup returns an empty string and is
        // not cached, so the next call tries again.
        if (TextUtils.isEmpty(ip)) {
            ip = getIP(host);
        }

        Log.d(sTag, "translate " + host + " to " + ip);

        return ip;
    }

    private static String getIP(String url) {
        String ip = "";
        try {
            InetAddress in = InetAddress.getByName(url);
            if (in != null) {
                ip = in.getHostAddress();
            }

        } catch (Exception e) {
            Log.e(sTag, e.getMessage());
        }

        if (!TextUtils.isEmpty(ip)) {
            CACHE.put(url, ip);
        }

        return ip;
    }

    /**
     * Drops a cached address so the next translateHost2IP call resolves the host afresh.
     */
    public static void removeIP(String host) {
        if (host != null) {
            CACHE.remove(host);
        }
    }
}
