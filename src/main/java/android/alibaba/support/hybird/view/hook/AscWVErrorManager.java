/*
 * Replaces WindVane's JS error reporting with a no-op, so console JS errors are never reported.
 */
package android.alibaba.support.hybird.view.hook;

import android.taobao.windvane.extra.performance.WVErrorManager;
import android.webkit.ConsoleMessage;

public class AscWVErrorManager extends WVErrorManager {

    // JS 错误不上报
    @Override
    public void reportJSError(ConsoleMessage msg) {
    }
}
