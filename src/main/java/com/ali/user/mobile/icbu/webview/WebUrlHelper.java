// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.webview;

public class WebUrlHelper {
    /** Whether the url is the bridge callback that the account page appends to its url. */
    public boolean checkWebviewBridge(String arg0) {
        return arg0 != null && arg0.startsWith(WebViewActivity.CALLBACK);
    }
}
