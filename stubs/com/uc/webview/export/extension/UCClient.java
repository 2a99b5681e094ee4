/*
 * Stand-in for the UC web engine (com.uc.webview.export.extension): callbacks of the UC core; the
 * platform core makes none of them, so each does nothing.
 */
package com.uc.webview.export.extension;

import com.uc.webview.export.WebView;

public class UCClient {
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }

    public String getCachedFilePath(String url) {
        return null;
    }

    public void onGpuProcessGone(WebView view, int flags) {
    }

    public void onWebViewEvent(WebView view, int what, Object extData) {
    }
}
