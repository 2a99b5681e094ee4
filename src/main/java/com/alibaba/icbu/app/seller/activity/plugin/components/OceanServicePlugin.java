/*
 * Bridges a web page's "doRequest" call to an asynchronous gateway request. The JSON parameter is
 * parsed into an API name, a flat string map of request parameters and a wait-dialog flag, and
 * then an OceanServiceAPITask is built and started. Its ResponseDelivery callback hides the
 * loading dialog when one was shown. It then passes the raw result string to the page as success,
 * or an OceanServerError serialized to JSON as the error. The host activity and the wait flag are
 * shared between execute and the callback through final locals.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import android.alibaba.member.sdk.pojo.OceanServerError;
import android.alibaba.support.hybird.ActivityHybridCommon;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.alibaba.icbu.app.seller.activity.plugin.OceanServiceAPITask;
import com.alibaba.icbu.app.seller.network.ResponseDelivery;
import com.alibaba.icbu.app.seller.util.Logger;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OceanServicePlugin extends WVApiPlugin {

    @Override
    public boolean execute(final String action, String param, final WVCallBackContext context) {

        // The call is handled only when the host context is an ActivityHybridCommon, because the
        // loading-dialog methods belong to it. Any other action or host returns false, so the
        // bridge treats the call as not handled.
        if ("doRequest".equals(action) && mContext instanceof ActivityHybridCommon) {
            final ActivityHybridCommon activity = (ActivityHybridCommon) mContext;
            Logger.d("OceanServicePlugin.doRequest", param);
            Logger.e("will", "OceanServicePlugin 2 aciton:" + action + " param:" + param);

            try {
                JSONObject jsonObject = new JSONObject(param);
                final String showProgress = jsonObject.optString("showWait");//是否展示progressdialog
                JSONObject params = jsonObject.optJSONObject("params");
                int requestSite = jsonObject.optInt("serverRequestSite");//请求site
                String apiName = jsonObject.optString("apiName");
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                Iterator<String> keys;
                // Each value is flattened with optString, so nested objects and numbers arrive as
                // their string form; a missing "params" object leaves the map empty.
                if (params != null) {
                    keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        paramsMap.put(key, params.optString(key));
                    }
                }

                // Returning false here happens before any dialog is shown or task started, so the
                // page gets neither success nor error from this plugin.
                if (TextUtils.isEmpty(apiName)) {
                    return false;
                }
                // The flag must read as "1" after optString, so a JSON number 1 also matches, but
                // "true" does not.
                if ("1".equals(showProgress)) {
                    activity.showDialogLoading();
                }
                String url;
                url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/" + apiName + "/20905";

                OceanServiceAPITask task = new OceanServiceAPITask(url, paramsMap, new ResponseDelivery<String>() {
                    @Override
                    public void deliveryResult(String t) {
                        dealProgress();
                        context.success(t);
                    }

                    @Override
                    public void deliveryError(int errorCode, String errorMsg) {
                        dealProgress();
                        OceanServerError error = new OceanServerError();
                        error.setError_code(errorCode);
                        error.setError_message(errorMsg);
                        context.error(JSON.toJSONString(error, SerializerFeature.DisableCheckSpecialChar));
                    }

                    // Checks the same flag as the show step, so the dialog is dismissed only if it
                    // was opened, and a finishing activity is left alone.
                    public void dealProgress() {
                        if ("1".equals(showProgress) && activity != null && !activity.isFinishing()) {
                            activity.dismissDialogLoading();
                        }
                    }
                });
                // The task runs asynchronously, so execute returns true at once and the page's
                // answer comes later through the callback.
                task.doAsyncTask();

            } catch (JSONException e) {
                e.printStackTrace();
                context.error("param parse error");
            }

            return true;
        }
        return false;
    }
}
