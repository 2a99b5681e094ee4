package android.taobao.windvane.webview;

import android.taobao.windvane.module.ModuleCallback;

public class LongClickHandler {
    public LongClickHandler(ModuleCallback p0) {
    }
}
