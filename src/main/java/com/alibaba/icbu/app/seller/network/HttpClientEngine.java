/*
 * Sends one request per call through a newly created client that asks for gzip and uses the
 * configured proxy when there is one. The client is closed before the method returns.
 */
package com.alibaba.icbu.app.seller.network;

import com.alibaba.icbu.app.seller.connect.http.AndroidHttpClient;
import com.alibaba.icbu.app.seller.connect.http.ApiRequestUtils;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.params.HttpParams;

/**
 * The http client engine.
 *
 */
public class HttpClientEngine implements HttpEngine {

    @Override
    public HttpResponse postRequest(HttpRequestBase httpRequest) throws IOException {

        AndroidHttpClient httpClient = AndroidHttpClient.newInstance("AndroidSeller/0.1");
        httpRequest.addHeader("Accept-Encoding", "gzip");
        HttpParams params = httpClient.getParams();
        HttpHost proxy = ApiRequestUtils.getProxy();
        if (proxy != null) {
            // The proxy is used only when one is configured; otherwise the client connects
            // directly.
            params.setParameter("http.route.default-proxy", proxy);
        }

        try {
            final HttpResponse httpResponse = httpClient.execute(httpRequest);
            if (httpResponse.getEntity() != null) {
                // The body is buffered into memory so the caller can still read it after the
                // client is closed in the finally block below.
                httpResponse.setEntity(new BufferedHttpEntity(httpResponse.getEntity()));
            }
            return httpResponse;
        } finally {
          httpClient.close();
        }
    }
}
