/*
 * Relays an "emit" call as an Intent with action "ContainerEventCenter", carrying the event name
 * and data as string extras. The callback form of onMethodCall is the only entry point that
 * handles anything; it reads name, data and localCast from the params and hands them to emit.
 */
package com.alibaba.intl.android.container.modules;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class BroadcastModulePlugin extends BaseModulePlugin {
    private static final String TAG = "Container_Broadcast";

    /**
     * Local delivery goes through LocalBroadcastManager and stays inside this process. Otherwise
     * the intent is sent system-wide, with setPackage limiting receivers to this app's own
     * package. The callback is not invoked here, so the caller receives no result.
     */
    public void emit(Context context, String eventName, String data, ResultCallback callback, boolean localCast) {

        Intent localBroadcastIntent = new Intent("ContainerEventCenter");
        localBroadcastIntent.putExtra("name", eventName);
        localBroadcastIntent.putExtra("data", data);
        if(localCast){
            LocalBroadcastManager.getInstance(context).sendBroadcast(localBroadcastIntent);
        }else{
            localBroadcastIntent.setPackage(context.getApplicationContext().getPackageName());
            context.getApplicationContext().sendBroadcast(localBroadcastIntent);
        }
        Log.e("Container_Broadcast", "emit: " + data);
    }

    @Override
    public Result onMethodCall(Context context, String methodName, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String methodName, JSONObject params, ResultCallback callback) {
        if (methodName.equals("emit")) {
            String name = params.getString("name");
            String data = params.getString("data");
            Boolean isLocalCast = params.getBoolean("localCast");
            // getBoolean yields null when localCast is absent, and that case is mapped to true, an
            // in-process broadcast.
            emit(context, name, data, callback, isLocalCast != null ? isLocalCast : true);
            return true;
        }

        return false;
    }

    @Override
    public String getRegisterPluginToken() {
        return "Wf1FqB+MnSJZe2p7mmoU7rGaCDMivXhSKi4gcdKWQUk=";
    }
}
