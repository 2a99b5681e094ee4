package com.alibaba.icbu.app.seller.connect.http;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager that the seller's own HTTPS connections check server certificates with;
 * the application sets it at start.
 */
public class X509TrustManagerStrategy {

    private static volatile X509TrustManager sX509TrustManager;

    private X509TrustManagerStrategy() {
    }

    public static void setX509TrustManager(X509TrustManager trustManager) {
        sX509TrustManager = trustManager;
    }

    /**
     * @return the trust manager set at start, or null for the platform's default
     */
    public static X509TrustManager getX509TrustManager() {
        return sX509TrustManager;
    }
}
