// Written from the program's own callers: the members they use.
package com.ali.user.mobile.icbu.webview;

public class WebUrlHelper {
    public boolean checkWebviewBridge(String arg0) {
        return false;
    }
}
