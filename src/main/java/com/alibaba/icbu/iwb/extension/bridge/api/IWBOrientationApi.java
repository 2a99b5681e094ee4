package com.alibaba.icbu.iwb.extension.bridge.api;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.iwb.extension.bridge.ApiPlugin;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.bridge.CallbackContext;
import com.alibaba.icbu.iwb.extension.bridge.IWBPluginAnno;

/**
 * Bridge plugin that locks the hosting Activity to landscape or portrait.
 */
public class IWBOrientationApi extends ApiPlugin {

    @IWBPluginAnno
    public void rotate(String params, CallbackContext callbackContext){
        if(mContext instanceof Activity){
            BridgeResult result = new BridgeResult();
            // Success is reported before the params are parsed or the orientation is applied, so
            // the caller is answered even when nothing changes.
            callbackContext.success(result);
            JSONObject obj = JSONObject.parseObject(params);
            // A missing "landscape" field means landscape.
            boolean isLandscape = true;
            if(obj.containsKey("landscape")){
                isLandscape = obj.getBoolean("landscape");
            }
            if(isLandscape){
                ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else{
                // portrait requests are skipped on API 26
                if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
                    ((Activity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        }else{
            // Only an Activity can change orientation, so any other context gets a failure.
            BridgeResult result = new BridgeResult();
            result.setErrorCode("QAP_FAILURE");
            result.setErrorMsg("unsupport env");
            callbackContext.fail(result);
        }
    }
}
