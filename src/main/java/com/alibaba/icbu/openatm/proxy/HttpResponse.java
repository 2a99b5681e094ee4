package com.alibaba.icbu.openatm.proxy;

/**
 * The answer to an HTTP request of the proxy, set on the request when it is done.
 */
public class HttpResponse {
}
