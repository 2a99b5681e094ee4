/*
 * Handles the Flutter method "early_preload" by handing its map argument to the hybrid layer's
 * early_preload together with the application context. Whatever that call returns goes back
 * unchanged as the channel result.
 */
package com.alibaba.android.darkportal.early;

import android.content.Intent;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.sourcingbase.SourcingBase;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import org.json.JSONObject;

public class DpEarlyPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String TAG = "DpEventBusPlugin";

    public DpEarlyPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    private void earlyPreload(MethodCall call, MethodChannel.Result result) {
        if (call.arguments instanceof Map) {
            // Keys are assumed to be strings; the map is wrapped in an org.json JSONObject because
            // that is the type early_preload takes.
            @SuppressWarnings("unchecked") Map<String, Object> params = (Map<String, Object>) call.arguments;
            JSONObject invokeParams = new JSONObject(params);
            Object json = HybridInterface.getInstance().early_preload(SourcingBase.getInstance().getApplicationContext(), invokeParams);
            result.success(json);
        } else {
            // A non-map argument still answers the call, with null, so the Dart caller is never
            // left waiting.
            result.success(null);
        }
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("early_preload")) {
            earlyPreload(call, result);
            return true;
        }
        // Any other method name is declined by returning false.
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
