// Stand-in for the outside WindVane mtop bridge plugin (com.taobao.mtop.wvplugin): registers itself with
// WindVane; the API gateway is a remote back-end, so every call is answered with an error.
package com.taobao.mtop.wvplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;

public class MtopWVPlugin extends WVApiPlugin {

    public static final String API_SERVER_NAME = "MtopWVPlugin";

    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, MtopWVPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (callback != null) {
            callback.error();
        }
        return true;
    }
}
