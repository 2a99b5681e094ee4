package com.alibaba.icbu.app.seller.connect.http;

import android.text.TextUtils;

import org.apache.http.HttpHost;

/**
 * Helpers of the requests to the seller servers.
 */
public class ApiRequestUtils {

    /**
     * The proxy the system names for HTTP (http.proxyHost / http.proxyPort, port 80 when none is
     * given), or null to connect directly.
     */
    public static HttpHost getProxy() {
        String host = System.getProperty("http.proxyHost");
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        int port = 80;
        String portValue = System.getProperty("http.proxyPort");
        if (!TextUtils.isEmpty(portValue)) {
            try {
                port = Integer.parseInt(portValue.trim());
            } catch (NumberFormatException e) {
                port = 80;
            }
        }
        return new HttpHost(host, port);
    }
}
