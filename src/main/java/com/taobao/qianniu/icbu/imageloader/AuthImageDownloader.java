/*
 * Image downloader for the universal image loader that opens its own HttpURLConnection for each
 * network image. Each constructor builds an SSLContext once and keeps its socket factory. Every
 * HTTPS connection then gets that factory and a hostname check that defers to the platform's
 * default verifier. The timeouts come from the base-class fields set by whichever constructor was
 * used.
 */
package com.taobao.qianniu.icbu.imageloader;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;

public class AuthImageDownloader extends BaseImageDownloader {

    private SSLSocketFactory sslSocketFactory;

    /**
     * Each check is passed to HttpsURLConnection's default verifier, looked up at call time, so a
     * default replaced later through setDefaultHostnameVerifier also applies here.
     */
    final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    static {
        ReportUtil.by(-495857070);
    }


    public AuthImageDownloader(Context context) {
        super(context);
        sslSocketFactory = createSslContext().getSocketFactory();
    }

    public AuthImageDownloader(Context context, int connectTimeout, int readTimeout) {
        super(context, connectTimeout, readTimeout);
        sslSocketFactory = createSslContext().getSocketFactory();
    }


    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);

        if(connection instanceof HttpsURLConnection){
            HttpsURLConnection connection1 = (HttpsURLConnection) connection;
            connection1.setSSLSocketFactory(sslSocketFactory);
            connection1.setHostnameVerifier(hostnameVerifier);
        }

        // The response is wrapped in a 32 KB buffer (32 * 1024 = 32768 bytes), and the buffered
        // stream is handed to the caller.
        return new BufferedInputStream(connection.getInputStream(), 32 * 1024);
    }

    /**
     * 创建 https 图片请求使用的 SSLContext, 使用系统默认的证书校验
     *
     * @return 创建失败时为 null
     */
    public SSLContext createSslContext() {
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("SSL");
            // Passing null key managers, null trust managers and a null random source makes init
            // use the platform's installed defaults.
            sc.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return sc;
    }
}
