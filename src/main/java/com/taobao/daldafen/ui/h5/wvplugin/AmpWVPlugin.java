/*
 * WindVane JS bridge plugin that lets a web page ask the app to open a tribe chat or share a tribe
 * link. For the "AmpAction" action it reads an event name and a JSON-encoded data string from the
 * params. It then pulls one field from the data and forwards it as a named event with a Bundle
 * through ProcessSyncManager.
 */
package com.taobao.daldafen.ui.h5.wvplugin;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;
import com.alibaba.mobileim.channel.util.WxLog;
import com.taobao.codetrack.sdk.util.ReportUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AmpWVPlugin extends WVApiPlugin {
    private static final String TAG = "AmpWVPlugin";

    static
    {
        ReportUtil.by(1699614317);
    }

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        if ("AmpAction".equals(action)) {
            String type = null;
            String data = null;

            // Parse failures are only logged; type then stays null, so neither branch below
            // matches and the call returns false.
            try {
                JSONObject call = new JSONObject(params);
                if (call.has("event")) {
                    type = call.getString("event");
                }
                if (call.has("data")) {
                    data = call.getString("data");
                }
            } catch (JSONException e) {
                WxLog.e(TAG, "exception", e);
            }

            // Example: params {"event":"OpenTribeChat","data":"{\"TribeId\":\"8\"}"} sends
            // "ampTribeChat" with ampTribeId "8". Once the event matches, true is returned even if
            // parsing data fails.
            if ("OpenTribeChat".equals(type) && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject dataObj = new JSONObject(data);
                    String tribeId = dataObj.getString("TribeId");
                    Bundle bundle = new Bundle();
                    bundle.putString("ampTribeId", tribeId);
                    ProcessSyncManager.getInstance().syncEvent("ampTribeChat", bundle);
                } catch (JSONException e) {
                    WxLog.e(TAG, "exception", e);
                }

                return true;
            } else if ("ShareTribe".equals(type) && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject dataObj = new JSONObject(data);
                    String shareUrl = dataObj.getString("ShareUrl");
                    Bundle bundle = new Bundle();
                    bundle.putString("ampShareUrl", shareUrl);
                    ProcessSyncManager.getInstance().syncEvent("ampTribeShare", bundle);
                } catch (JSONException e) {
                    WxLog.e(TAG, "exception", e);
                }

                return true;
            }
        }


        // Other actions, unknown events or empty data report the call as not handled.
        return false;
    }
}
