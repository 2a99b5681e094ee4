package android.taobao.windvane.webview;

import android.taobao.windvane.module.ModuleCallback;

public class ClickHandler {
    public ClickHandler(ModuleCallback p0) {
    }
}
