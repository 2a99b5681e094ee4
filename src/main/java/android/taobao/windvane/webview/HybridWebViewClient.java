/*
 * A web view client that only holds a URL filter for others to read. The constructor's argument is
 * not kept, and page loading follows WebViewClient's defaults.
 */
package android.taobao.windvane.webview;

import android.taobao.windvane.filter.UrlFilter;
import android.webkit.WebViewClient;

public class HybridWebViewClient extends WebViewClient {
    private UrlFilter mUrlFilter;

    public HybridWebViewClient(Object p0) {
    }

    public UrlFilter getUrlFilter() {
        return mUrlFilter;
    }

    public void setUrlFilter(UrlFilter p0) {
        this.mUrlFilter = p0;
    }
}
