// Stand-in for the APM SDK's web view probe holder: keeps the probe the app sets.
package com.taobao.monitor.impl.data;

public enum WebViewProxy {
    INSTANCE;

    private volatile AbsWebView real;

    public void setReal(AbsWebView real) {
        this.real = real;
    }
}
