/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.uc): the WindVane
 * page-loading client of a WVUCWebView; it counts finished pages and keeps the current URL.
 */
package android.taobao.windvane.extra.uc;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WVUCWebViewClient extends WebViewClient {
    /** Held weakly, so the client does not keep its page alive. */
    protected WeakReference<Context> mContext;
    public int crashCount;

    public WVUCWebViewClient(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).setCurrentUrl(url, "onPageStarted");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view instanceof WVUCWebView) {
            ((WVUCWebView) view).onPageLoaded();
        }
    }
}
