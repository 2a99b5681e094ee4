/*
 * Handles the "doJump" bridge call. It can first finish the web view's activity, then routes to
 * jumpUrl through RouteBus and reports success. Any other action returns false so that other
 * plugins can handle it.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import android.app.Activity;
import android.content.Context;
import android.nirvana.core.bus.route.RouteBus;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpServicePlugin extends WVApiPlugin {

    private static final String TAG = JumpServicePlugin.class.getSimpleName();

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if ("doJump".equals(action)) {

            try {
                JSONObject obj = new JSONObject(params);
                // 是否关闭页面
                boolean closePage = obj.has("closePage") && obj.getBoolean("closePage");
                // Finishing happens before routing, so the page closes even when there is no
                // jumpUrl to open.
                if (closePage) {
                    Context context = mWebView.getContext();
                    if (context != null) {
                        ((Activity)context).finish();
                    }
                }
                // 路由地址
                String jumpUrl = null;
                if (obj.has("jumpUrl")) {
                    jumpUrl = obj.getString("jumpUrl");
                }
                // A missing or empty jumpUrl skips routing but still reports success.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    RouteBus.getInstance().jumpToPageByAnnotationSchemeUrl(mContext, jumpUrl);
                }
                callback.success();
            } catch (JSONException e) {
                Log.e(TAG, "execute", e);
                callback.error();
            }
            return true;
        }
        return false;
    }


}
