/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.container.base.interceptor): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.container.base.interceptor;

public class CIntercepterEngine {
    private static CIntercepterEngine sInstance;
    public static CIntercepterEngine instance() {
        if (sInstance == null) {
            sInstance = new CIntercepterEngine();
        }
        return sInstance;
    }

    /** Whether a finished recording may go on to the editor; no interceptor is registered here, so it may. */
    public boolean checkVideoComplate() {
        return true;
    }
}
