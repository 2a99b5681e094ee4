/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.fragment): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WVWebViewFragment {
    public static final int URL = 1;
    private Bundle mArguments;
    private Object mWebViewClient;
    private Object mWebchormeClient;

    public void setWebchormeClient(Object p0) {
        this.mWebchormeClient = p0;
    }

    public void setArguments(Bundle p0) {
        this.mArguments = p0;
    }

    public WebView getWebView() {
        return null;
    }

    public void onActivityResult(int p0, int p1, Intent p2) {
    }

    public Object setWebViewClient(Object p0) {
        this.mWebViewClient = p0;
        return null;
    }
}
