package com.alibaba.intl.android.container.base;

import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;

/**
 * A result callback of a call that came from a hybrid web view: it also tells which view made
 * the call and whether that view is still being prerendered off screen.
 */
public interface HybridResultCallback extends ResultCallback {

    IWVWebView getWebView();

    IHybridWebViewBase getHybridWebViewBase();

    /**
     * True while the calling view is prerendered and not yet attached to a window.
     */
    boolean isPreRenderWebViewNoAttached();
}
