/*
 * Accepts the "doRequest" bridge action from an ActivityHybridCommon host. It parses the JSON
 * parameter for a wait flag, an operation type, a request site and a parameters object, then
 * copies the parameters into a string map. The page is sent an error when operationType is empty
 * or the JSON cannot be parsed. Every handled call returns true, while other actions or hosts
 * return false.
 */
package com.alibaba.icbu.app.seller.activity.plugin.components;

import android.alibaba.support.hybird.ActivityHybridCommon;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.icbu.app.seller.util.Logger;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerServicePlugin extends WVApiPlugin {

    /**
     * Site codes are compared with "serverRequestSite". optInt yields 0 when that field is missing
     * or not numeric, so such input matches neither code.
     */
    private static int RequestSite_International = 1;//国际用户
    private static int RequestSite_TaoBao = 2;//taobao用户

    @Override
    public boolean execute(String action, String param, final WVCallBackContext context) {

        if ("doRequest".equals(action) && mContext instanceof ActivityHybridCommon) {
            Logger.d("ServerService.doRequest", param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                String showProgress = jsonObject.optString("showWait");//是否展示progressdialog
                String operationType = jsonObject.optString("operationType");//将要执行的操作类型
                JSONObject params = jsonObject.optJSONObject("params");//请求参数
                int requestSite = jsonObject.optInt("serverRequestSite");//请求site
                // An empty or missing operationType is reported to the page and returns true at
                // once, so the bridge counts the call as handled.
                if (StringUtil.isEmpty(operationType)) {
                    context.error("operationType parse error");
                    return true;
                }
                if (requestSite == RequestSite_International) {

                } else if (requestSite == RequestSite_TaoBao) {

                }
                HashMap<String,String> paramsMap = new HashMap<String, String>();
                Iterator<String> keys;
                // Values are flattened with optString, so nested JSON becomes its string form; a
                // missing "params" object leaves the map empty.
                if (params != null) {
                    keys = params.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        paramsMap.put(key, params.optString(key));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                context.error("param parse error");
            }

            return true;
        }
        // False lets the bridge try another plugin for unknown actions or non-hybrid hosts.
        return false;
    }
}
