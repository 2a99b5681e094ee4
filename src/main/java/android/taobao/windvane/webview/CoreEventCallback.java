package android.taobao.windvane.webview;

public class CoreEventCallback {
}
