/*
 * Lets page script lock the screen orientation of the hosting Activity. When the plugin's context
 * is an Activity, rotate reads an optional boolean "landscape" from the JSON params, uses
 * landscape by default, requests that orientation and reports success. With any other context it
 * answers with a QAP_FAILURE result instead.
 */
package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

public class IWBOrientationApi extends ApiPlugin {

    @IWBPluginAnno
    public void rotate(String params, CallbackContext callbackContext){
        if(mContext instanceof Activity){
            BridgeResult result = new BridgeResult();
            // Success is reported after the params are parsed and the orientation is applied.
            Object parsed = JSON.parse(params);
            // Params that parse to something other than a JSON object, such as an array or a bare
            // value, count as no params, so landscape is used.
            JSONObject obj = parsed instanceof JSONObject ? (JSONObject) parsed : null;
            boolean isLandscape = true;
            // A missing key yields null and keeps the default; for example {"landscape":false}
            // gives portrait, while {} gives landscape.
            Boolean landscape = obj == null ? null : obj.getBoolean("landscape");
            if(landscape != null){
                isLandscape = landscape;
            }
            if(isLandscape){
                ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                // portrait requests are skipped on API 26
                if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
                    ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
            callbackContext.success(result);
        }else{
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg("unsupport env");
            callbackContext.fail(result);
        }
    }
}
