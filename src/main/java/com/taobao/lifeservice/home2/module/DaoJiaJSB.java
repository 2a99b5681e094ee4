package com.taobao.lifeservice.home2.module;

import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.util.Log;

/**
 * The JS bridge that the life-service home registers as "DaoJiaJSB" for its web pages. No page
 * action is known to it, so every call is reported as not handled and the page takes its fallback.
 */
public class DaoJiaJSB extends WVApiPlugin {
    private static final String TAG = "DaoJiaJSB";

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Log.w(TAG, "unhandled action " + action);
        return false;
    }
}
