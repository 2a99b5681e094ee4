// Stand-in for the OpenIM (mobileim) SDK: XBHybridWebView, written from what the program's callers use.
package com.alibaba.mobileim.extra.xblink.webview;

public class XBHybridWebView {
}
