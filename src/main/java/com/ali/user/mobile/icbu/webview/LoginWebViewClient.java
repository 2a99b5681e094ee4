// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.webview;

import com.uc.webview.export.WebView;

public class LoginWebViewClient {
    public LoginWebViewClient(WebViewActivity arg0) {}

    public void onPageFinished(WebView arg0, String arg1) {}
    public boolean overrideUrlLoading(WebView arg0, String arg1) {
        return false;
    }
}
