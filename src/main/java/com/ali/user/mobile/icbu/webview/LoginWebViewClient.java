package com.ali.user.mobile.icbu.webview;

import android.taobao.windvane.extra.uc.WVUCWebViewClient;

import com.uc.webview.export.WebView;

/**
 * The page client of the account web view: a subclass decides in overrideUrlLoading which urls it
 * handles itself; the others load in the view.
 */
public class LoginWebViewClient extends WVUCWebViewClient {

    public LoginWebViewClient(WebViewActivity activity) {
        super(activity);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return overrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
    }

    /** Whether the url is handled here instead of loading in the view; none is by default. */
    public boolean overrideUrlLoading(WebView view, String url) {
        return false;
    }
}
