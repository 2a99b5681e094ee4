// Stand-in for the OpenIM (mobileim) SDK: XBHybridWebView, the kit's web view: a platform WebView with
// JavaScript on.
package com.alibaba.mobileim.extra.xblink.webview;

public class XBHybridWebView extends android.webkit.WebView {
    public XBHybridWebView(android.content.Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
    }
}
