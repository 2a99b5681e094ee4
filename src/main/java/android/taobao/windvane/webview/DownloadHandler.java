/*
 * A download listener built from a module callback that it does not keep; a download start, with
 * its url, agent, disposition, type and length, has no effect.
 */
package android.taobao.windvane.webview;

import android.taobao.windvane.module.ModuleCallback;
import android.webkit.DownloadListener;

public class DownloadHandler implements DownloadListener {
    public DownloadHandler(ModuleCallback p0) {
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    }
}
