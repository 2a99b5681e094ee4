package com.alibaba.icbu.app.seller.atm.proxy;

/**
 * The answer to a proxy request, set on the request when the proxy is done.
 */
public class ProxyResponse {
}
