/*
 * Answers the Flutter method "getOrangeConfig" by looking up a configuration namespace through
 * OrangePlatform.getConfigs and returning the result to Dart. Activity results are never consumed.
 */
package com.alibaba.android.darkportal.orange;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.intl.android.orange.OrangePlatform;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DpOrangePlugin extends DarkPortalPlugin.IDarkPortalPlugin {

    private static final String TAG = "DpOrangePlugin";

    /**
     * Replies exactly once on every path. A non-empty String argument gets its configs; a missing,
     * empty or non-String argument (for example an Integer) gets null, so the Dart future still
     * completes.
     */
    public void getOrangeConfig(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.arguments instanceof String) {
            String namespace = (String) methodCall.arguments;
            if (!TextUtils.isEmpty(namespace)) {
                result.success(OrangePlatform.getConfigs((String) methodCall.arguments));
                return;
            }
        }
        result.success(null);
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("getOrangeConfig")) {
            getOrangeConfig(methodCall, result);
            return true;
        }
        return false;
    }

    public DpOrangePlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
