/*
 * Stand-in for the Weex script engine (com.taobao.weex.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.common;

public interface Destroyable {
    /** Frees what the module holds when its instance is destroyed. */
    void destroy();
}
