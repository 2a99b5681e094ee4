/*
 * Handles the "doRouter" bridge action by reading a "url" from the JSON parameter and opening it
 * through AliSupplierRoute.jump2HybridH5 with the plugin's context. It reports either an empty
 * success or a fixed error string to the page. Both branches open the page the same way; the
 * ActivityHybridCommon branch also reads the host intent's "_plug_id" extra.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import android.alibaba.support.hybird.ActivityHybridCommon;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.icbu.app.seller.route.AliSupplierRoute;
import com.alibaba.icbu.app.seller.util.Logger;

import org.json.JSONObject;

public class RouterServicePlugin extends WVApiPlugin {

    @Override
    public boolean execute(String action, String param, final WVCallBackContext context) {
        // Any other action returns false so the bridge can look for another handler.
        if ("doRouter".equals(action)) {
            if (mContext instanceof ActivityHybridCommon) {
                ActivityHybridCommon activity = (ActivityHybridCommon) mContext;
                Logger.d("RouterService.doRouter", param);
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    String url = jsonObject.optString("url");
                    // "site" defaults to 4 when the field is absent or not numeric.
                    int site = jsonObject.optInt("site",4);
                    Bundle extraParams = new Bundle();
                    // The intent is checked for null before it is read; getStringExtra gives null
                    // when the extra is absent.
                    extraParams.putString("fromPluginId", activity.getIntent() != null ? activity.getIntent().getStringExtra("_plug_id") : null);
                    AliSupplierRoute.jump2HybridH5(mContext, url);
                    context.success();
                } catch (Exception e) {
                    context.error("doRouter failed");
                }
                return true;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(param);
                    String url = jsonObject.optString("url");
                    int site = jsonObject.optInt("site",4);
                    AliSupplierRoute.jump2HybridH5(mContext, url);
                    context.success();
                } catch (Exception e) {
                    context.error("doRouter failed");
                }
                return true;
            }
        }
        return false;
    }

}
