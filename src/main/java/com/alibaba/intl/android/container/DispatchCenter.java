/*
 * Keeps one dispatcher for the process, held in a nested holder class. Each call looks the module
 * up through ContainerModules and hands the method to the plugin's callback form. When the plugin
 * handles the method, the plugin answers the callback itself and the dispatcher sends nothing
 * more. A RuntimeException thrown by the plugin becomes a failure result instead of reaching the
 * caller.
 */
package com.alibaba.intl.android.container;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;
import com.alibaba.intl.android.container.init.ContainerModules;

/**
 * Hands a page's call of a container module's method to the module registered under that name.
 * A module that is not registered, or that does not handle the method, answers a failure.
 */
public class DispatchCenter {

    /**
     * The JVM creates INSTANCE once, when getInstance first touches this class.
     */
    private static final class Holder {
        private static final DispatchCenter INSTANCE = new DispatchCenter();
    }

    public static DispatchCenter getInstance() {
        return Holder.INSTANCE;
    }

    private DispatchCenter() {
    }

    public void methodCaller(Context context, String module, String method, JSONObject params, ResultCallback callback) {
        BaseModulePlugin plugin = ContainerModules.getModules(module);
        if (plugin == null) {
            sendResult(callback, Result.setResultFail("module not found: " + module));
            return;
        }
        boolean handled;
        try {
            // False means the plugin does not handle the method; the base form returns false when
            // its immediate form gives null.
            handled = plugin.onMethodCall(context, method, params, callback);
        } catch (RuntimeException e) {
            sendResult(callback, Result.setResultFail(module + "." + method + " failed: " + e.getMessage()));
            return;
        }
        if (!handled) {
            sendResult(callback, Result.setResultFail("method not found: " + module + "." + method));
        }
    }

    /**
     * With a null callback, the result is dropped.
     */
    private static void sendResult(ResultCallback callback, Result result) {
        if (callback != null) {
            callback.sendResult(result);
        }
    }
}
