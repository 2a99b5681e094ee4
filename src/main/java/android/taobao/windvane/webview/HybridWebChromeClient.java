/*
 * A chrome client whose constructor takes a context and keeps nothing, so WebChromeClient's
 * defaults apply.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.webkit.WebChromeClient;

public class HybridWebChromeClient extends WebChromeClient {
    public HybridWebChromeClient(Context p0) {
    }
}
