/*
 * Builds and caches one OkHttp client for image requests, with fixed timeouts, redirect following,
 * an optional custom SSL socket factory and the image host name verifier. It also lets callers
 * drop pooled connections or read a proxy flag that is taken once from the runtime configuration.
 */
package com.alibaba.intl.android.picture.connection.httpclient;

import com.alibaba.intl.android.picture.ImageLoaderConfigure;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.OkHttpClient;

public class OkHttpClient3Factory implements CallFactory<OkHttpClient> {

    private static final int CONNECT_TIMEOUT = 10000;

    private static final int READ_TIMEOUT = 10000;

    /**
     * Created lazily by getCallFactory and null until the first call, so clearConnections before
     * that does nothing.
     */
    private OkHttpClient okHttpClient;

    /**
     * Boxed so that null can mean "not read yet"; once set, it is never reloaded.
     */
    private Boolean enableNetworkProxy;

    @Override
    public OkHttpClient getCallFactory() {
        // Only the first call builds a client; later calls return the same one, so later changes
        // to these settings do not reach it.
        if (okHttpClient == null) {

            OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
            okHttpClientBuilder.followRedirects(true);
            SSLSocketFactory factory = SSLSocketClient.getSSLSocketFactory();
            // Without a factory, the builder keeps OkHttp's default TLS setup.
            if (factory != null) {
                okHttpClientBuilder.sslSocketFactory(factory, SSLSocketClient.newX509TrustManager());
            }
            okHttpClientBuilder.hostnameVerifier(new ImageHostnameVerifier());
            okHttpClient = okHttpClientBuilder.build();
        }

        return okHttpClient;
    }

    @Override
    public boolean clearConnections() {
        if (okHttpClient != null) {
            okHttpClient.connectionPool().evictAll();
        }
        // Returns true whether or not a client existed.
        return true;
    }

    @Override
    public boolean enableNetworkProxy() {

        if (enableNetworkProxy == null) {
            ImageLoaderConfigure configure = ImageLoaderRuntime.getConfigure();
            if (configure != null) {
                enableNetworkProxy = configure.isEnableNetworkProxy();
            } else {
                // If no configuration exists at the first call, false is cached and a
                // configuration set later is never picked up.
                enableNetworkProxy = false;
            }
        }

        return enableNetworkProxy;
    }
}
