package com.alibaba.icbu.app.seller.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Sends a prepared request and returns the raw response. Transport failures surface as
 * IOException.
 */
public interface HttpEngine {
    /**
     * post http request
     * @param request the http request
     * @return the response from server.
     */
    HttpResponse postRequest(HttpRequestBase request) throws IOException;
}
