// Stand-in for the OpenIM (mobileim) SDK: XBHybridWebView, written from what the program's callers use.
package com.alibaba.mobileim.extra.xblink.webview;

public class XBHybridWebView {
    public XBHybridWebView() {}
    public XBHybridWebView(Object arg0) {}
    public void loadData(String arg0, String arg1, String arg2) {}
}
