/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.uc): the WindVane UC
 * core client of a web view; it keeps the web view it serves.
 */
package android.taobao.windvane.extra.uc;

import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.extension.UCClient;

public class WVUCClient extends UCClient {
    protected IWVWebView mWebView;

    public WVUCClient() {
    }

    public WVUCClient(IWVWebView webView) {
        this.mWebView = webView;
    }
}
