package android.taobao.windvane.webview;

import android.taobao.windvane.module.ModuleCallback;

public class DownloadHandler {
    public DownloadHandler(ModuleCallback p0) {
    }
}
