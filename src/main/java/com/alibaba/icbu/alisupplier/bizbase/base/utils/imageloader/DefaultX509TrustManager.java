/*
 * Checks server certificate chains for TLS. Every certificate in the chain must be within its
 * validity period, and then the chain is handed to the platform's default X509 trust manager. The
 * constructor looks up that default manager once. If the lookup fails, server checks throw and
 * getAcceptedIssuers returns an empty array.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DefaultX509TrustManager implements X509TrustManager {

    /**
     * Stays null if the factory lookup throws or returns no X509TrustManager.
     */
    private X509TrustManager myX509TrustManager;

    public DefaultX509TrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init((KeyStore)null);
            TrustManager tms[] = tmf.getTrustManagers();
            if (tms != null) {
                for (TrustManager tm : tms) {
                    // Keeps the first X509TrustManager found and ignores the rest.
                    if (tm instanceof X509TrustManager) {
                        myX509TrustManager = (X509TrustManager)tm;
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        for (X509Certificate cert : chain) {
            try {
                // An expired or not-yet-valid certificate rethrows its CertificateException. Any
                // other exception skips that certificate.
                cert.checkValidity();
            } catch (CertificateException e) {
                throw e;
            } catch (Exception e) {
                continue;
            }
        }
        // Without the platform trust manager the chain cannot be verified
        if (myX509TrustManager == null) {
            throw new CertificateException("No default X509TrustManager available");
        }
        try {
            myX509TrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        if (myX509TrustManager != null) {
            return myX509TrustManager.getAcceptedIssuers();
        }
        // An empty array, not null, when no platform manager was found.
        return new X509Certificate[0];
    }
}
