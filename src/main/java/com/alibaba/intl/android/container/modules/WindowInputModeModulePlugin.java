/*
 * Switches whether the hybrid container's window fits its bottom system inset, which controls how
 * the bottom input area reacts. updateInputMode requires the Context itself to implement
 * IHybridWindowInputModeBase. The value "adjustNothing" turns bottom fitting off and "adjustSize"
 * turns it on. A missing or unknown inputMode fails, and so does a context of the wrong type.
 * Replies go through two helpers that do nothing when the callback is null.
 */
package com.alibaba.intl.android.container.modules;

import android.alibaba.support.util.LogUtil;
import android.content.Context;

import com.alibaba.android.intl.hybrid.interfaces.IHybridWindowInputModeBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

/**
 * 底部输入框模式切换
 */
public class WindowInputModeModulePlugin extends BaseModulePlugin {

    private static final String TAG = "WindowInputModeModulePlugin";
    private static final String PARAMS_INPUT_MODE = "inputMode";
    private static final String ADJUST_NOTHING_MODE = "adjustNothing";
    private static final String ADJUST_SIZE_MODE = "adjustSize";

    // webvieview 注册token
    @Override
    public String getRegisterPluginToken() { return "gCFarygTCKn+1YoEsR8YV2b5nHDC9nCZbpqBmPFj6is="; }

    // 切换 输入框 模式
    public void updateInputMode(Context context, JSONObject params, ResultCallback callback) {
        // The Context passed in must be the container itself. An Activity that does not implement
        // the interface gets a failure result.
        if (context instanceof IHybridWindowInputModeBase ) {
            IHybridWindowInputModeBase baseIns = (IHybridWindowInputModeBase) context;
            // Starting from "" means that null params or a missing key fall through to the failure
            // branch.
            String inputModeValue = "";
            if (params != null && params.containsKey(PARAMS_INPUT_MODE)) {
                inputModeValue = params.getString(PARAMS_INPUT_MODE);
            }
            // The match ignores case, so "ADJUSTNOTHING" and "adjustnothing" both turn bottom
            // fitting off.
            if (inputModeValue.equalsIgnoreCase(ADJUST_NOTHING_MODE)) {
                baseIns.setFitSystemWindowBottom(false);
                sendResultSuccess(callback);
            } else if (inputModeValue.equalsIgnoreCase(ADJUST_SIZE_MODE)){
                baseIns.setFitSystemWindowBottom(true);
                sendResultSuccess(callback);
            } else {
                sendResultFail("inputMode value is error", callback);
            }
        } else {
            sendResultFail("hybrid container did not implements IHybridWindowInputModeBase", callback);
        }
    }

    private void sendResultSuccess(ResultCallback callback) {
        // Success sends an empty JSON object as its data.
        if (callback == null) return;
        callback.sendResult(Result.setResultSuccess(new JSONObject()));
    }

    private void sendResultFail(String errorMsg, ResultCallback callback) {
        // With a null callback the method returns before logging, so that failure is neither sent
        // nor logged.
        if (callback == null) return;
        callback.sendResult(Result.setResultFail(errorMsg));
        LogUtil.i(TAG, errorMsg);
    }

    @Override
    public boolean onMethodCall(Context context, String method, JSONObject params, ResultCallback cb) {
        // Only "updateInputMode" is handled. Other names return false with no result.
        if (method.equals("updateInputMode")) {
            updateInputMode(context, params, cb);
            return true;
        }
        return false;
    }

    @Override
    public Result onMethodCall(Context context, String method, JSONObject params) {
        // The synchronous form always returns null, so callers must use the callback form.
        return null;
    }
}
