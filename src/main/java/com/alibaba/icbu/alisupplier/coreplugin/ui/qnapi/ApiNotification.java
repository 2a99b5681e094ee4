/*
 * Runs a device vibration for a web page and reports the outcome as an errorCode, 0 when vibration
 * ran and 1 for any other action.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qnapi;

import android.app.Service;
import android.os.Vibrator;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

/**
 * 提供震动功能
 */
public class ApiNotification extends ApiPlugin {

    @IWBPluginAnno
    public void notification(String paramJSON, final CallbackContext callbackContext) {
        JSONObject param = JSONObject.parseObject(paramJSON);
        String action = param.getString("action");
        long duration = param.getLongValue("duration");
        // A missing or zero duration becomes 1000 ms. For example, {"action":"vibrate"} vibrates
        // for one second.
        duration = (duration == 0) ? 1000 : duration;
        int result = 1;
        if (action.equals("vibrate")) {
            Vibrator vibrator = (Vibrator) AppContext.getInstance().getContext().getSystemService(Service.VIBRATOR_SERVICE);
            vibrator.vibrate(duration);
            result = 0;
        }
        JSONObject json = new JSONObject();
        json.put("errorCode", result);
        json.put("errorMessage", "");
        BridgeResult pluginResult = new BridgeResult();
        pluginResult.setData(json);
        // The call always reaches success. The page must check errorCode to learn whether the
        // action was handled.
        callbackContext.success(pluginResult);
    }
}
