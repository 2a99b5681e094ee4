/*
 * Registers a media plugin that handles no method: the synchronous call always returns null and
 * the callback call always returns false, so callers treat every name as unhandled.
 */
package com.alibaba.intl.android.container.modules;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class ASCMediaModulePlugin extends BaseModulePlugin {
    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback callback) {
        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        // Opaque registration token, returned unchanged on each call.
        return "so+Ve68sGgtHZg+NiQD6+pUP94mcVIa5QcYzLk6qxgM=";
    }
}
