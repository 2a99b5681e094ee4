/*
 * Takes the platform's default X509 trust manager once, in the constructor. Each server chain is
 * checked against it first. Only when that fails, and the app trust manager is present and not
 * blocked, is the chain checked again with the app trust manager. When both refuse, the listener
 * gets the platform's message and the platform's exception is rethrown. Client chains and the
 * issuer list follow the same blocking rule, with the platform's part always included.
 */
package com.alibaba.intl.android.network.http.security;

import com.alibaba.intl.android.network.CertVerifyListener;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks server certificates with the platform's trust store, then with the app's own trust
 * manager when one is given and not blocked. A certificate that neither accepts is reported to
 * the listener and refused.
 */
public class Ali509TrustManager implements X509TrustManager {

    private final CertVerifyListener mCertVerifyListener;
    private final boolean mBlockCertInApp;
    private final X509TrustManager mAppTrustManager;
    private final X509TrustManager mSystemTrustManager;

    /**
     * @param blockCertInApp  true to use the platform's trust store only
     * @param appTrustManager the app's own certificates, or null for none
     */
    public Ali509TrustManager(CertVerifyListener listener, boolean blockCertInApp,
                              X509TrustManager appTrustManager) throws Exception {
        mCertVerifyListener = listener;
        mBlockCertInApp = blockCertInApp;
        mAppTrustManager = appTrustManager;
        // The constructor fails when the platform has no X509 trust manager, so a built instance
        // always has a non-null platform manager.
        mSystemTrustManager = systemTrustManager();
    }

    private static X509TrustManager systemTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory load the platform's default trust store.
        factory.init((KeyStore) null);
        // The first X509 manager the factory returns is used, and any others are ignored.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new IllegalStateException("no X509 trust manager on this platform");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Client chains are checked by the platform only, never by the app trust manager.
        mSystemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        try {
            mSystemTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException systemFailure) {
            if (!mBlockCertInApp && mAppTrustManager != null) {
                try {
                    mAppTrustManager.checkServerTrusted(chain, authType);
                    // Acceptance by the app trust manager ends the check quietly, and the listener
                    // is not told.
                    return;
                } catch (CertificateException ignored) {
                    // reported below with the platform's reason
                }
            }
            // The listener is optional. It gets the platform's reason, not the app trust manager's
            // reason.
            if (mCertVerifyListener != null) {
                mCertVerifyListener.CertVerifyFailed(systemFailure.getMessage());
            }
            throw systemFailure;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        X509Certificate[] system = mSystemTrustManager.getAcceptedIssuers();
        if (mBlockCertInApp || mAppTrustManager == null) {
            return system;
        }
        X509Certificate[] app = mAppTrustManager.getAcceptedIssuers();
        // With 100 platform issuers and 2 app issuers, the array has 102 entries, and the app's
        // issuers sit at indices 100 and 101.
        X509Certificate[] all = new X509Certificate[system.length + app.length];
        System.arraycopy(system, 0, all, 0, system.length);
        System.arraycopy(app, 0, all, system.length, app.length);
        return all;
    }
}
