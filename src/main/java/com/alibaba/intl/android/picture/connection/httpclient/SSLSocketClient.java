package com.alibaba.intl.android.picture.connection.httpclient;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS setup of the image http client: the platform's trusted certificates, through a socket
 * factory and trust manager that belong together.
 */
public class SSLSocketClient {

    /**
     * @return a TLS socket factory checking the platform's trusted certificates, or null when
     * TLS can't be set up
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{newX509TrustManager()}, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * @return the platform's default X509 trust manager
     */
    public static X509TrustManager newX509TrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
            throw new IllegalStateException("no X509TrustManager");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
