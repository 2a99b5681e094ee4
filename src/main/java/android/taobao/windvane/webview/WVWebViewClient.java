package android.taobao.windvane.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The web view client of a hybrid page: pages load in the web view itself. */
public class WVWebViewClient extends WebViewClient {
    public WVWebViewClient(Object p0) {
    }

    public boolean shouldOverrideUrlLoading(WebView p0, String p1) {
        return false;
    }

    public void onPageFinished(WebView p0, String p1) {
        super.onPageFinished(p0, p1);
    }

    public WebResourceResponse shouldInterceptRequest(WebView p0, String p1) {
        return null;
    }
}
