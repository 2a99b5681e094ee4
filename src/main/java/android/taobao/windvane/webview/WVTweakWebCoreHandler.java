/*
 * A static method with an empty body; calling it changes nothing.
 */
package android.taobao.windvane.webview;

public class WVTweakWebCoreHandler {
    public static void tryTweakWebCoreHandler() {
    }
}
