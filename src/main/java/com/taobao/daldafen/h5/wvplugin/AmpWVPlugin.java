/*
 * Turns two page events into process-wide sync events. For action "AmpAction" it reads an "event"
 * name and a nested JSON string "data" from params. It then either opens a tribe chat or shares a
 * tribe by posting a Bundle through ProcessSyncManager. Any other action or event returns false.
 */
package com.taobao.daldafen.h5.wvplugin;

import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.system.process.ProcessSyncManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AmpWVPlugin extends WVApiPlugin {
    private static final String TAG = "AmpWVPlugin";
    @Override
    public boolean execute(String action, final String params, WVCallBackContext callbackContext) {
        if("AmpAction".equals(action)){
            String event = null;
            String data = null;
            // A malformed params string is swallowed here, which leaves event null, so the method
            // falls through to return false.
            try {
                JSONObject object = new JSONObject(params);
                if (object.has("event")) {
                    event = object.getString("event");
                }
                if (object.has("data")) {
                    data = object.getString("data");
                }
            } catch (JSONException e) {//do nothing
            }
            // data is a JSON string inside the outer JSON and is parsed a second time. An empty or
            // missing data skips both branches.
            if ("OpenTribeChat".equals(event) && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject dataObj = new JSONObject(data);
                    String tribeId = dataObj.getString("TribeId");
                    Bundle bundle = new Bundle();
                    bundle.putString("ampTribeId", tribeId);
                    ProcessSyncManager.getInstance().syncEvent("ampTribeChat", bundle);
                } catch (JSONException e) {
                    //do nothing
                }
                // Returns true even when the inner JSON lacks "TribeId" and no sync event was
                // sent, because the JSONException is caught before this line; the ShareTribe
                // branch behaves the same way for "ShareUrl".
                return true;
            } else if ("ShareTribe".equals(event) && !TextUtils.isEmpty(data)) {
                try {
                    JSONObject dataObj = new JSONObject(data);
                    String shareUrl = dataObj.getString("ShareUrl");
                    Bundle bundle = new Bundle();
                    bundle.putString("ampShareUrl", shareUrl);
                    ProcessSyncManager.getInstance().syncEvent("ampTribeShare", bundle);
                } catch (JSONException e) {
                    //do nothing
                }
                return true;
            }
        }
        return false;
    }
}
