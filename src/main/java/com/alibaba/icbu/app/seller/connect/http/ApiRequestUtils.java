package com.alibaba.icbu.app.seller.connect.http;

import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;

import java.io.IOException;
import java.util.List;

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

    /**
     * Posts the pairs as a UTF-8 form to the url, through the proxy of getProxy when one is set,
     * and hands the answer to the handler.
     */
    public <T> T doPostRequest(String url, List<? extends NameValuePair> pairs, ResponseHandler<T> handler)
            throws IOException {
        HttpPost post = new HttpPost(url);
        post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
        post.setConfig(RequestConfig.custom().setProxy(getProxy()).setConnectTimeout(15000)
                .setSocketTimeout(15000).build());
        try (CloseableHttpClient client = HttpClients.createDefault()) {
            return client.execute(post, handler);
        }
    }
}
