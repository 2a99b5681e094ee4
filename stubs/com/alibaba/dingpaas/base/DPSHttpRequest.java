// Stand-in for the DingPaaS AIM messaging SDK: written from what the program's callers use.
package com.alibaba.dingpaas.base;

/**
 * HTTP requests the engine hands to the program to send (its fallback when the long link is down).
 */
public interface DPSHttpRequest {
    void request(DPSHttpRequestParam param, DPSHttpResponseHandler handler);
}
