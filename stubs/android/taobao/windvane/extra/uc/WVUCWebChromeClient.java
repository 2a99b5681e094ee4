/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.uc): the WindVane
 * page-chrome client of a WVUCWebView; it keeps the context and the web view it serves.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebChromeClient;

public class WVUCWebChromeClient extends WebChromeClient {
    protected Context mContext;
    protected IWVWebView mWebView;

    public WVUCWebChromeClient() {
    }

    public WVUCWebChromeClient(Context context) {
        this.mContext = context;
    }

    protected boolean refreshing;

    /** Whether the page is being refreshed by a pull. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setWebView(IWVWebView webView) {
        this.mWebView = webView;
    }
}
