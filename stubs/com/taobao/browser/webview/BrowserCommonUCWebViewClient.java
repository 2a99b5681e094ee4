/*
 * Stand-in for the browser library's common web client (com.taobao.browser.webview): the WindVane page
 * client with no browser-specific handling added. Written from its callers.
 */
package com.taobao.browser.webview;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

public class BrowserCommonUCWebViewClient extends WVUCWebViewClient {

    public BrowserCommonUCWebViewClient(Context context) {
        super(context);
    }
}
