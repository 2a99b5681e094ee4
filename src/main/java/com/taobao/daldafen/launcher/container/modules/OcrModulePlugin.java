package com.taobao.daldafen.launcher.container.modules;

import android.alibaba.ocr.ui.api.manager.MMOCRManager;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.container.base.BaseModulePlugin;
import com.alibaba.intl.android.container.base.Result;
import com.alibaba.intl.android.container.base.ResultCallback;

public class OcrModulePlugin extends BaseModulePlugin {

    public static final String TAG = "OcrModulePlugin";

    /**
     * Task id from the latest startOCR call; the callback reads it to close the view, so the start
     * call and the later callback share this field.
     */
    private int mTaskId = 0;

    @Override
    public Result onMethodCall(Context activity, String methodName, JSONObject params) {
        return null;
    }

    @Override
    public boolean onMethodCall(Context activity, String methodName, JSONObject params, ResultCallback resultCallback) {
        if (methodName.equals("scanCardInfo")) {
            scanCardInfo(activity, params, resultCallback);
            return true;
        }

        return false;
    }

    public void scanCardInfo(Context activity, JSONObject params, ResultCallback resultCallback) {
        try {
            MMOCRManager.MMOCRCallback callback = result -> {
                MMOCRManager.getInstance().finishOCRView(mTaskId);

                JSONObject resultJson = new JSONObject();
                if (result != null && !TextUtils.isEmpty(result.ocrResult)) {
                    // "result" is the string "true" or "false", not a boolean; the card number is
                    // only present when OCR returned non-empty text.
                    resultJson.put("result", "true");
                    resultJson.put("cardNumber", result.ocrResult);
                }else {
                    resultJson.put("result", "false");
                }

                if (resultCallback != null) {
                    resultCallback.sendResult(Result.setResultSuccess(resultJson));
                }
            };

            MMOCRManager.OCRRequest ocrRequest = new MMOCRManager.OCRRequest();
            ocrRequest.bizType = 0;
            ocrRequest.callback = callback;
            // The cast throws ClassCastException when the context is not an Activity, and the
            // catch turns that into a fail result.
            mTaskId = MMOCRManager.getInstance().startOCR((Activity) activity, ocrRequest, callback);
        } catch (Exception e) {
            sendResultFail("scanCardInfo fail:" + e.toString(), resultCallback);
        }
    }

    private void sendResultFail(String errMessage, ResultCallback resultCallback) {
        if (resultCallback == null) {
            return;
        }
        resultCallback.sendResult(Result.setResultFail(errMessage));
        LogUtil.i(TAG, errMessage);
    }
}
