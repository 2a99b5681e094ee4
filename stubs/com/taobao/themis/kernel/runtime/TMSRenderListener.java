/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.runtime): the listener of a
 * page's rendering, written from what its callers use.
 */
package com.taobao.themis.kernel.runtime;

public interface TMSRenderListener {
    void onRenderSuccess();

    void onRenderError(String code, String message);
}
