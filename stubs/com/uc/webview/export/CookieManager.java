/*
 * Stand-in for the UC web engine (com.uc.webview.export): the cookies of web pages, kept by the
 * platform's cookie manager.
 */
package com.uc.webview.export;

/**
 * Every call is passed to the platform's one shared cookie manager, so cookies set or removed here
 * also reach any platform web view in the app.
 */
public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void setAcceptCookie(boolean accept) {
        android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
    }

    public void setCookie(String url, String value) {
        android.webkit.CookieManager.getInstance().setCookie(url, value);
    }

    public String getCookie(String url) {
        return android.webkit.CookieManager.getInstance().getCookie(url);
    }

    public void removeAllCookie() {
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }

    public void removeSessionCookie() {
        android.webkit.CookieManager.getInstance().removeSessionCookies(null);
    }

    public void setAcceptThirdPartyCookies(WebView webView, boolean accept) {
        if (webView != null && webView.getCoreView() instanceof android.webkit.WebView) {
            android.webkit.CookieManager.getInstance()
                    .setAcceptThirdPartyCookies((android.webkit.WebView) webView.getCoreView(), accept);
        }
    }

    public void flush() {
        android.webkit.CookieManager.getInstance().flush();
    }
}
