/*
 * Supplies the TLS settings that delegate builders share: apply puts one socket factory and one
 * hostname verifier on the given builder. Each is built on first request and cached, so every
 * builder this instance configures gets the same objects. The factory's trust manager is seeded
 * from files in the app's private cert folder, and a certificate manager then fetches data into
 * that same folder and trust manager.
 */
package com.alibaba.icbu.app.configuration.network.httpdelegate;

import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.security.CertificateManager;
import android.alibaba.support.security.DynamicTrustManager;
import android.alibaba.support.util.RSAEncryptUtils;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.network.CertVerifyListener;
import com.alibaba.intl.android.network.http.io.SpdySSLSocketFactoryEx;
import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;
import com.alibaba.intl.android.network.util.NetHttpsConfigUtil;

import java.io.File;
import java.io.IOException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

/**
 * 提供各项代理器的公共的参数
 *
 */
public class CfgExtraHttpDelegateBuilderDefault implements CfgExtraHttpDelegateBuilder {
    private Context mApplicationContext;

    private SSLSocketFactory mSSLSocketFactory;
    private HostnameVerifier mHostnameVerifier;

    public CfgExtraHttpDelegateBuilderDefault(Context context) {
        mApplicationContext = context;
    }

    @Override
    public void apply(AliHttpDelegate.Builder builder) {
        builder.setSSLSocketFactory(getSingleSSLSocketFactory());
        builder.setHostnameVerifier(getSingleHostnameVerifier());
    }

    public SSLSocketFactory getSingleSSLSocketFactory() {
        if (mSSLSocketFactory == null) {
            // Built once; the listener reports each host that fails certificate checks to the
            // monitor, and the block flag is read only on this first call, so later changes to it
            // do not reach the cached factory.
            mSSLSocketFactory = SpdySSLSocketFactoryEx.getSocketFactory(
                    new CertVerifyListener() {
                        @Override
                        public void CertVerifyFailed(String hostName) {
                            AliMonitorConfig.httpsCertVerifyFailed(hostName);
                        }
                    }, NetHttpsConfigUtil.isBlockCertInApp(), obtainDynamicTrustManager()).getSSLSocketFactory();
        }
        return mSSLSocketFactory;
    }

    public HostnameVerifier getSingleHostnameVerifier() {
        if (mHostnameVerifier == null) {
            mHostnameVerifier = new HostnameVerifier() {

                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // A host passes only if it is non-null, ends with the hard-coded domain suffix
                    // and the platform default verifier also accepts it; the leading dot means the
                    // bare domain itself fails.
                    return (hostname != null) && hostname.endsWith(".alibaba.com")
                            && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
        }
        return mHostnameVerifier;
    }

    private DynamicTrustManager obtainDynamicTrustManager() {
        File file = new File(mApplicationContext.getFilesDir(), "cert");
        String certFolderPath = null;
        // When the folder neither exists nor can be created, the path stays null and the returned
        // trust manager holds no certificates.
        if (file.exists() || file.mkdirs()) {
            certFolderPath = file.getAbsolutePath();
        }

        DynamicTrustManager trustManager = new DynamicTrustManager();
        if (!TextUtils.isEmpty(certFolderPath)) {
            File certFolder = new File(certFolderPath);
            File[] certFiles = certFolder.listFiles();
            if (certFiles != null && certFiles.length > 0) {
                for (int i = 0; i < certFiles.length; i++) {
                    File certFile = certFiles[i];
                    if (certFile.exists() && certFile.isFile()) {
                        // Each regular file is added under its own file name; subfolders are
                        // skipped.
                        trustManager.addCertificate(certFile.getName(), certFile);
                    }
                }
            }
            try {
                CertificateManager certManager = new CertificateManager(mApplicationContext, certFolderPath, new RSAEncryptUtils(mApplicationContext), trustManager);
                certManager.fetchData();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return trustManager;
    }
}
