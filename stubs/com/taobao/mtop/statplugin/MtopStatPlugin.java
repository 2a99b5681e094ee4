// Stand-in for the outside WindVane mtop statistics plugin (com.taobao.mtop.statplugin): registers itself
// with WindVane; statistics are not collected here, so every call is acknowledged and dropped.
package com.taobao.mtop.statplugin;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;

public class MtopStatPlugin extends WVApiPlugin {

    public static final String API_SERVER_NAME = "MtopStatPlugin";

    public static void register() {
        WVPluginManager.registerPlugin(API_SERVER_NAME, MtopStatPlugin.class);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Log.d(API_SERVER_NAME, action + " " + params);
        if (callback != null) {
            callback.success();
        }
        return true;
    }
}
