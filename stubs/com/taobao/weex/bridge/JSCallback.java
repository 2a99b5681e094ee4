/*
 * Stand-in for the Weex script engine (com.taobao.weex.bridge): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
    void invokeAndKeepAlive(Object data);
}
