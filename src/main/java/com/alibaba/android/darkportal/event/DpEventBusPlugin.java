/*
 * Turns the Flutter "event_post" call into an in-process Android broadcast. The argument map's
 * "name" becomes the Intent action, and its "params" map, when present, is attached as a
 * Serializable extra. The broadcast goes through LocalBroadcastManager on the application context,
 * so it stays inside the app. getInvokeFlutterParams builds the same {name, params} shape from
 * native code.
 */
package com.alibaba.android.darkportal.event;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.sourcingbase.SourcingBase;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DpEventBusPlugin extends DarkPortalPlugin.IDarkPortalPlugin {
    private static final String TAG = "DpEventBusPlugin";

    public DpEventBusPlugin(DarkPortalPlugin darkPortalPlugin) {
        super(darkPortalPlugin);
    }

    /**
     * Overrides the base channel name, so this plugin is reached on "asc_flutter_container".
     */
    @Override
    public String getChannelName() {
        return "asc_flutter_container";
    }

    /**
     * Wraps an event name and its parameters in a map with keys "name" and "params", the layout
     * setLocalBroadcast reads.
     */
    @SuppressWarnings("UnusedDeclaration")
    public static Map<String, Object> getInvokeFlutterParams(String name, Map<String, Object> params) {
        Map<String, Object> invokeParams = new HashMap<>();
        invokeParams.put("name", name);
        invokeParams.put("params", params);
        return invokeParams;
    }

    private void setLocalBroadcast(MethodCall call, MethodChannel.Result result) {
        Object obj = call.arguments;
        if (obj instanceof Map) {
            @SuppressWarnings("unchecked") Map<String, Object> invokeParams = (Map<String, Object>) obj;
            Object objName = invokeParams.get("name");
            if (objName instanceof String) {
                String name = (String) objName;
                // The event name is used directly as the Intent action, so only receivers
                // registered for that exact string get it.
                Intent intent = new Intent(name);
                Object objParams = invokeParams.get("params");

                // Params are attached only when they are a Map that is also Serializable, such as
                // a HashMap. Otherwise the broadcast is still sent, just without the "params"
                // extra.
                if (objParams instanceof Map) {
                    if (objParams instanceof Serializable) {
                        intent.putExtra("params", (Serializable) objParams);
                    }
                }

                LocalBroadcastManager.getInstance(SourcingBase.getInstance().getApplicationContext()).sendBroadcast(intent);
                // true reports that the broadcast was sent.
                result.success(true);
                return;
            }
        }
        // Reached when the argument is not a map or "name" is missing or not a string; nothing is
        // broadcast.
        result.success(null);
    }

    @Override
    public boolean onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals("event_post")) {
            setLocalBroadcast(call, result);
            return true;
        }
        return false;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
