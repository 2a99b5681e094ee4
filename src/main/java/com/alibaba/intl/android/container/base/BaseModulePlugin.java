package com.alibaba.intl.android.container.base;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

/**
 * A module that pages in the container call by name. A plugin answers a method either at once
 * (the Result form) or later through the callback (the callback form); the callback form runs
 * the immediate form by default.
 */
public abstract class BaseModulePlugin {

    /**
     * The immediate answer to a method; null when the plugin does not handle it.
     */
    public Result onMethodCall(Context context, String method, JSONObject params) {
        return null;
    }

    /**
     * Returns whether the plugin handles the method; its result goes to the callback.
     */
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback callback) {
        Result result = onMethodCall(context, method, params);
        if (result == null) {
            return false;
        }
        if (callback != null) {
            callback.sendResult(result);
        }
        return true;
    }

    /**
     * The token the plugin registers itself with; none by default.
     */
    public String getRegisterPluginToken() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
