package com.ali.user.mobile.icbu.webview;

import android.taobao.windvane.extra.uc.WVUCWebView;

/**
 * The web view of the account pages: a WindVane web view with scripts and DOM storage on.
 */
public class LoginWebView extends WVUCWebView {

    public LoginWebView(WebViewActivity activity) {
        super(activity);
    }

    /** Turns on what the account pages need; called once the view is in its layout. */
    public void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }
}
