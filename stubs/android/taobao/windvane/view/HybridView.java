/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.view): the container view of
 * a hybrid page, a frame that holds the page's web view; written from what its callers use.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.Collections;

public class HybridView extends FrameLayout {
    private final WebView webview;

    public HybridView(Context context) {
        super(context);
        webview = new WebView(context);
        addView(webview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public WebView getWebview() {
        return webview;
    }

    /** Loads the url; a base url, when given, goes as the request's referrer. */
    public void loadUrl(String url, String baseUrl) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(baseUrl)) {
            webview.loadUrl(url);
        } else {
            webview.loadUrl(url, Collections.singletonMap("Referer", baseUrl));
        }
    }
}
