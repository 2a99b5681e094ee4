/*
 * Supplies the SSL socket factory and hostname verifier that the SSLBuilder base class asks for,
 * choosing between two modes by the flag given at construction. With the flag set, it returns the
 * factory from SpdyFakeSSLSocketFactory and a verifier that accepts every host. Otherwise it
 * builds a SpdySSLSocketFactoryEx from three things: a failure listener that reports to
 * AliMonitorConfig, the in-app blocking setting, and a DynamicTrustManager that is first loaded
 * from certificate files in the app's "cert" folder and then passed to CertificateManager. In that
 * mode only hosts under one domain suffix can pass verification.
 */
package com.alibaba.intl.android.configuration.network.ssl;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.security.CertificateManager;
import android.alibaba.support.security.DynamicTrustManager;
import android.alibaba.support.util.RSAEncryptUtils;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.CertVerifyListener;
import com.alibaba.intl.android.network.http.io.SpdyFakeSSLSocketFactory;
import com.alibaba.intl.android.network.http.io.SpdySSLSocketFactoryEx;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class DynamicSSLBuilder extends SSLBuilder {

    private Context mApplicationContext;
    private CertVerifyListener mCertVerifyListener;
    private boolean ennableHook;

    /**
     * @param ennableHook hook  is ennable boolean
     */
    public DynamicSSLBuilder(Context applicationContext, boolean ennableHook) {
        this.mApplicationContext = applicationContext;
        this.ennableHook = ennableHook;
    }

    @Override
    protected SSLSocketFactory newSocketFactoryInstance(boolean isSecure) {
        // The isSecure argument is not consulted. In the second branch each call builds a new
        // DynamicTrustManager, so the cert folder is rescanned and fetchData runs again every time
        // the base class asks for a factory.
        return ennableHook ? SpdyFakeSSLSocketFactory.getSocketFactory().getSSLSocketFactory() :
                SpdySSLSocketFactoryEx.getSocketFactory(getCertVerifyListener(), NetHttpsConfigUtil.isBlockCertInApp(), obtainDynamicTrustManager()).getSSLSocketFactory();
    }

    @Override
    protected HostnameVerifier newHostnameVerifier(boolean isSecure) {
        return ennableHook ? new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        } : new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // Only hosts ending in the suffix reach the platform default verifier, which still
                // checks the session's certificate against the host. A null host or any other
                // domain is rejected outright, and so is the bare domain, because the leading dot
                // is part of the suffix.
                if (hostname != null && hostname.endsWith(".alibaba.com")) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
                return false;
            }
        };
    }

    public CertVerifyListener getCertVerifyListener() {
        // The listener is created lazily on first use and the same instance is reused after that.
        if (mCertVerifyListener == null) {
            mCertVerifyListener = new CertVerifyListener() {
                @Override
                public void CertVerifyFailed(String msg) {
                    AliMonitorConfig.httpsCertVerifyFailed(msg);
                }
            };
        }
        return mCertVerifyListener;
    }

    /**
     * 底层的证书管理器
     *
     * @return DynamicTrustManager
     */
    private DynamicTrustManager obtainDynamicTrustManager() {
        String certDir = null;
        // Certificates are kept in a "cert" subfolder of the app's internal files directory.
        File externalStorage = new File(mApplicationContext.getFilesDir(), "cert");
        // If the folder neither exists nor can be created, certDir stays null and an empty trust
        // manager is returned without any fetch.
        if (externalStorage.exists() || externalStorage.mkdirs()) {
            certDir = externalStorage.getAbsolutePath();
        }
        DynamicTrustManager dynamicTrustManager = new DynamicTrustManager();
        // register pre-load CA certificates
        if (!TextUtils.isEmpty(certDir)) {
            File rootCaPath = new File(certDir);
            File[] certFiles = rootCaPath.listFiles();
            // listFiles returns null on an I/O error, so both null and an empty folder skip local
            // registration.
            if (certFiles != null && certFiles.length > 0) {
                for (int i = 0; i < certFiles.length; i++) {
                    File cert = certFiles[i];
                    // Subdirectories are skipped, and each file is registered under its own file
                    // name.
                    if (cert.exists() && cert.isFile()) {
                        dynamicTrustManager.addCertificate(cert.getName(), cert);
                    }
                }
            }

            // fetch new certificates
            try {
                // The fetch runs after the local files are loaded and shares the same folder and
                // trust manager. An IOException is only printed, so the manager is still returned
                // with whatever was loaded locally.
                new CertificateManager(mApplicationContext, certDir, new RSAEncryptUtils(mApplicationContext), dynamicTrustManager).fetchData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return dynamicTrustManager;
    }
}
