/*
 * Returns a JSON description of the runtime environment for "getEnviroment" or "getEnvironment",
 * through either the synchronous or the callback form of onMethodCall. The object always has
 * businessType, the app type from the runtime context. It also gets every entry from the static
 * WVEnvironmentDelegate, if one has been set through setWVEnvironmentDelegate.
 */
package com.alibaba.intl.android.container.modules;

import android.content.Context;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

import java.util.Map;

public class EnvironmentModulePlugin extends BaseModulePlugin {

    /**
     * Shared by all instances and read again on each call; while it is null, only businessType is
     * returned.
     */
    private static WVEnvironmentDelegate sDelegateInstance;

    private JSONObject getJSONObjectEnvironment() {
        JSONObject result = new JSONObject();
        result.put("businessType", SourcingBase.getInstance().getRuntimeContext().getAppType());

        if (sDelegateInstance != null) {
            Map<String, String> map = sDelegateInstance.getWVEnvironment();
            if (null != map) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    // Delegate entries are put after businessType, so a delegate key named
                    // businessType overrides it.
                    result.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return result;
    }

    public void getEnviroment(Context context, JSONObject params, ResultCallback callback) {
        Result r = Result.setResultSuccess(getJSONObjectEnvironment());
        callback.sendResult(r);
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        if ("getEnviroment".equals(method) || "getEnvironment".equals(method)) {
            return Result.setResultSuccess(getJSONObjectEnvironment());
        }
        return null;
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback callback) {
        if ("getEnviroment".equals(method) || "getEnvironment".equals(method)) {
            getEnviroment(context, params, callback);
            return true;
        }
        return false;
    }

    public static void setWVEnvironmentDelegate(WVEnvironmentDelegate delegate) {
        sDelegateInstance = delegate;
    }

    public interface WVEnvironmentDelegate {
        Map<String, String> getWVEnvironment();
    }

    @Override
    public String getRegisterPluginToken() {
        return "OOc5hDxkDpnt2XIJvcdvYCKt0pF9ZCXEcnxnl3Acyr8=";
    }
}
