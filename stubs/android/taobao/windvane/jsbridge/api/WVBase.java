/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.jsbridge.api): the "Base"
 * plugin of web pages. Its own actions belong to the container; with none here, an action no
 * subclass handles is answered as failed.
 */
package android.taobao.windvane.jsbridge.api;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

public class WVBase extends WVApiPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (callback != null) {
            callback.error();
        }
        return false;
    }
}
