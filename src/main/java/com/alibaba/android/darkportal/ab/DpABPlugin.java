/*
 * Answers two Flutter method-channel queries for A/B testing by looking up a bucket name or a map
 * of variation strings through ABTestInterface. Both calls read the string arguments "module" and
 * "component". If the arguments are not a map, or either value is empty, they reply with null.
 * onMethodCall returns true only for these two method names and false for any other.
 */
package com.alibaba.android.darkportal.ab;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.darkportal.DarkPortalPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class DpABPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String TAG = "DpABPlugin";

    public DpABPlugin(DarkPortalPlugin plugin) {
        super(plugin);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.method.equals("getABBucket")) {
            getAbConfig(methodCall, result);
        } else if (methodCall.method.equals("getABBucketList")) {
            getAbBucketList(methodCall, result);
        } else {
            return false;
        }
        return true;
    }

    public void getAbConfig(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.arguments instanceof Map) {
            // The casts throw ClassCastException if the map holds a non-String value under either
            // key.
            String module = (String) ((Map) methodCall.arguments).get("module");
            String component = (String) ((Map) methodCall.arguments).get("component");
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(component)) {
                // Passes component first and module second, the reverse of the order in which the
                // keys are read.
                String abbucket = ABTestInterface.getInstance().getBucket(component, module);
                result.success(abbucket);
            } else {
                result.success(null);
            }
        } else {
            result.success(null);
        }
    }

    private void getAbBucketList(MethodCall methodCall, MethodChannel.Result result) {
        if (methodCall.arguments instanceof Map) {
            String module = (String) ((Map) methodCall.arguments).get("module");
            String component = (String) ((Map) methodCall.arguments).get("component");
            if (!TextUtils.isEmpty(module) && !TextUtils.isEmpty(component)) {
                // Same checks as getAbConfig, but it replies with the full variation map for the
                // pair instead of a single bucket.
                Map<String, String> bucketList = ABTestInterface.getInstance().getVariationStringMap(component, module);
                result.success(bucketList);
            } else {
                result.success(null);
            }
        } else {
            result.success(null);
        }
    }
}
