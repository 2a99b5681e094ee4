/*
 * Answers Flutter method calls for A/B bucket lookups by reading "experimentKey" from a map
 * argument and querying the dp instance from ABTestInterface. onMethodCall sends each of three
 * method names to one handler and returns true so the caller knows the call was taken; any other
 * name returns false. Every handler replies null rather than an error when the arguments are not a
 * map or the key is empty, so the Dart side must treat null as "no bucket".
 */
package com.alibaba.android.darkportal.ab;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.darkportal.DarkPortalPlugin;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

/**
 * A plugin class which contains dynamic configs.
 */
public class DpDataPhantABPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    public DpDataPhantABPlugin(@NonNull DarkPortalPlugin pluginProxy) {
        super(pluginProxy);
    }

    /**
     * Handles "getDPABBucketList" by replying with the variation string map for the experiment
     * key.
     */
    private void getAbBucketList(MethodCall methodCall, MethodChannel.Result result){
        if (!(methodCall.arguments instanceof Map)){
            result.success(null);
            return;
        }

        Map<String, Object> map = (Map<String, Object>) methodCall.arguments;
        String experimentKey = (String) map.get("experimentKey");

        // TextUtils.isEmpty covers both a missing key (null) and "", so both give a null reply.
        if (!TextUtils.isEmpty(experimentKey)){
            result.success(ABTestInterface.getDp().getVariationStringMap(experimentKey));
        } else {
            result.success(null);
        }
    }

    /**
     * Works like getAbConfig, but first applies the caller's condition map to the dp instance and
     * asks that result for the bucket. A missing key or a condition that is not a map each yields
     * null.
     */
    private void getDPABBucketWithCustomCondition(MethodCall methodCall, MethodChannel.Result result){
        if (!(methodCall.arguments instanceof Map)){
            result.success(null);
            return;
        }

        Map<String, Object> map = (Map<String, Object>) methodCall.arguments;
        String experimentKey = (String) map.get("experimentKey");
        if (TextUtils.isEmpty(experimentKey)) {
            result.success(null);
            return;
        }

        Object o = map.get("condition");
        if (!(o instanceof Map)){
            result.success(null);
            return;
        }

        result.success(ABTestInterface.getDp().condition((Map<String, String>) o).getBucket(experimentKey));
    }

    /**
     * Handles "getDPABBucket" by replying with the plain bucket for the key.
     */
    public void getAbConfig(MethodCall methodCall, MethodChannel.Result result) {
        if (!(methodCall.arguments instanceof Map)){
            result.success(null);
            return;
        }

        Map<String, Object> map = (Map<String, Object>) methodCall.arguments;
        String experimentKey = (String) map.get("experimentKey");

        if (!TextUtils.isEmpty(experimentKey)){
            result.success(ABTestInterface.getDp().getBucket(experimentKey));
        } else {
            result.success(null);
        }
    }

    /**
     * No activity results are used here; returning false leaves them for other plugins.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        switch (methodCall.method) {
            case "getDPABBucket":
                this.getAbConfig(methodCall, result);
                return true;
            case "getDPABBucketList":
                this.getAbBucketList(methodCall, result);
                return true;
            case "getDPABBucketWithCustomCondition":
                this.getDPABBucketWithCustomCondition(methodCall, result);
                return true;
        }
        return false;
    }
}
