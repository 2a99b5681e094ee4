/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform.service.monitor): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.service.monitor;

import android.taobao.windvane.jsbridge.WVCallBackContext;

public class TBLiveWVCallbackContextProxy {
    public TBLiveWVCallbackContextProxy(String p0, String p1, WVCallBackContext p2) {
    }

    public void success(String p0) {
    }

    public void error() {
    }

    public void success() {
    }

    public void error(String p0) {
    }
}
