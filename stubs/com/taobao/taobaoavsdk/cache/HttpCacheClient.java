/*
 * Stand-in for the video cache of the Taobao media SDK (com.taobao.taobaoavsdk.cache): the client
 * that warms the cache. No cache proxy runs here, so a request is queued and ends at once without
 * fetching anything. Written from what the program's callers use.
 */
package com.taobao.taobaoavsdk.cache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class HttpCacheClient {
    private final ExecutorService processor = Executors.newSingleThreadExecutor();

    public Future<?> addHttpRequest(String proxyUrl, String userAgent, int length) {
        return processor.submit(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public ExecutorService getHttpRequestProcessor() {
        return processor;
    }
}
