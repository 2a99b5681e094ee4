// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.webview;

import android.content.Intent;
import android.widget.RelativeLayout;

public class LoginWebView {
    private RelativeLayout.LayoutParams layoutParams;
    private int visibility;
    private WebViewActivity.LoginWebChromeClient webChromeClient;
    private WebViewActivity.MyLoginWebViewClient webViewClient;

    public LoginWebView(WebViewActivity arg0) {}

    public boolean canGoBack() {
        return false;
    }
    public void destroy() {}
    public String getUrl() {
        return null;
    }
    public void goBack() {}
    public void init() {}
    public void loadUrl(String arg0) {}
    public void onActivityResult(int arg0, int arg1, Intent arg2) {}
    public void onPause() {}
    public void onResume() {}
    public void removeAllViews() {}
    public void setLayoutParams(RelativeLayout.LayoutParams arg0) { this.layoutParams = arg0; }
    public void setVisibility(int arg0) { this.visibility = arg0; }
    public void setWebChromeClient(WebViewActivity.LoginWebChromeClient arg0) { this.webChromeClient = arg0; }
    public void setWebViewClient(WebViewActivity.MyLoginWebViewClient arg0) { this.webViewClient = arg0; }
}
