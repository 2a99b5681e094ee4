/*
 * Applies a network proxy when a broadcast arrives. It asks the injected ApnUriGetter for
 * candidate URIs in order and hands the first proxy settings NetWork.getProxyInfo finds to
 * NetWork.setProxy.
 */
package android.taobao.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;

public class ConnectionChangeReceiver extends BroadcastReceiver {
    private ApnUriGetter uriGetter;

    static {
        ReportUtil.by(-1136024503);
    }

    public ConnectionChangeReceiver(ApnUriGetter uriGetter) {
        this.uriGetter = uriGetter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The getter and the array it returns must be non-null, or this throws. Null entries are
        // skipped.
        Uri[] uris = this.uriGetter.getUriList();
        HashMap<String, String> proxyInfo = null;
        for (int i = 0; i < uris.length; i++) {
            if (uris[i] != null) {
                proxyInfo = NetWork.getProxyInfo(context, uris[i]);
            }
            // The first URI that yields proxy info wins and ends the scan. If none does, the
            // current proxy is left as it was.
            if (proxyInfo != null) {
                NetWork.setProxy(proxyInfo.get("host"), proxyInfo.get("port"));
                return;
            }
        }
    }
}
