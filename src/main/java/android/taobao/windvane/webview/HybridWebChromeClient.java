package android.taobao.windvane.webview;

import android.content.Context;

public class HybridWebChromeClient {
    public HybridWebChromeClient(Context p0) {
    }
}
