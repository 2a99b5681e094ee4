package android.taobao.windvane.webview;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class WVWebViewClient {
    public WVWebViewClient(Object p0) {
    }

    public boolean shouldOverrideUrlLoading(WebView p0, String p1) {
        return false;
    }

    public void onPageFinished(WebView p0, String p1) {
    }

    public WebResourceResponse shouldInterceptRequest(WebView p0, String p1) {
        return null;
    }
}
