/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge): one JS-bridge
 * call, named by the plugin (object) and its method, with the parameters as a JSON string.
 */
package android.taobao.windvane.jsbridge;

import android.taobao.windvane.webview.IWVWebView;

public class WVCallMethodContext {
    public IWVWebView webview;
    public String objectName;
    public String methodName;
    public String params;
    public String token;
}
