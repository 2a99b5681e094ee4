/*
 * Answers three device queries from web pages, each synchronously with a single JSON string:
 * device id, ttid and network type; the phone model; and the device id again under the key
 * "utdid". No protocol or observer is involved.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.wvapp;

import android.os.Build;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qianniu.android.base.NetworkUtils;
import com.taobao.top.android.TOPUtils;

public class WVDeviceInfo extends WVApiPlugin {

    /**
     * The config manager supplies the APP_TTID value returned by getInfo.
     */
    ConfigManager mConfigManager = ConfigManager.getInstance();

    static {
        ReportUtil.by(1179803636);
    }

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callBackContext) {
        // Unknown actions return false so the bridge can report them as unhandled.
        boolean handleResult = true;
        if (StringUtils.equals("getInfo", action)) {
            getInfo(callBackContext);
        } else if (StringUtils.equals("getModelInfo", action)) {
            getModelInfo(callBackContext);
        } else if (StringUtils.equals("getUtdid", action)) {
            getUtdid(callBackContext);
        } else {
            handleResult = false;
        }
        return handleResult;
    }

    private void getInfo(final WVCallBackContext callBackContext) {
        JSONObject resp = new JSONObject();
        // This value is the same one getUtdid returns, under a different key.
        String deviceId = TOPUtils.getDeviceId(AppContext.getInstance().getContext());
        String ttid = mConfigManager.getString("APP_TTID");
        resp.put("deviceID", deviceId);
        resp.put("ttid", ttid);
        // Wi-Fi is checked first and reported as "wifi"; any other connection is reported as
        // "3g/gprs", and with no connection the value stays the empty string.
        String type = "";
        if (NetworkUtils.isConnectedWIFI(AppContext.getInstance().getContext())) {
            type = "wifi";
        } else if (NetworkUtils.isConnected(AppContext.getInstance().getContext())) {
            type = "3g/gprs";
        }

        resp.put("network", type);
        callBackContext.success(resp.toJSONString());
    }

    private void getModelInfo(WVCallBackContext callBackContext) {
        String model = Build.MODEL;
        JSONObject resp = new JSONObject();
        resp.put("model", model);
        callBackContext.success(resp.toJSONString());
    }

    private void getUtdid(WVCallBackContext callBackContext) {
        JSONObject resp = new JSONObject();
        // The value comes from the same call getInfo uses for deviceID, so the two actions return
        // the same id.
        String utdid = TOPUtils.getDeviceId(AppContext.getInstance().getContext());
        resp.put("utdid", utdid);
        callBackContext.success(resp.toJSONString());
    }
}
