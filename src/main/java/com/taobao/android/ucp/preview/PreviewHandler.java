/*
 * Parses a JSON preview request from a WindVane bridge call and turns preview mode on or off,
 * switching real-time log upload as its flags ask. The active preview parameter lives in a
 * volatile static cache backed by a shared-preferences entry. getPreviewParam loads that cache
 * lazily, preview stores it and unpreview clears both the cache and the entry. Both preview and
 * unpreview then send the local NOTIFY_PREVIEW_ACTION broadcast so listeners can re-read the
 * parameter, and report success to the bridge callback.
 */
package com.taobao.android.ucp.preview;

import android.content.Intent;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.util.BRSpUtils;
import com.taobao.android.behavix.BehaviX;
import com.taobao.android.testutils.DebugUtil;

/**
 * @Description: 为预览功能提供支持
 */
public class PreviewHandler {
    public static final String NOTIFY_PREVIEW_ACTION = "com.taobao.android.upp.NOTIFY_PREVIEW";

    private static final String previewCachedSPKey = "previewCachedkey";
    private static volatile String cachedPeviewParam;

    public static String getPreviewParam(){
        // The empty string marks "loaded, nothing stored", so after the first call the preference
        // is not read again until preview or unpreview changes the cache.
        if (cachedPeviewParam == null) {
            cachedPeviewParam = BRSpUtils.getInstance().getString(previewCachedSPKey);
            if (cachedPeviewParam == null) {
                cachedPeviewParam = "";
            }
        }
        return cachedPeviewParam;
    }

    /**
     * 处理预览参数
     */
    public static boolean handlePreview(String previewParam, WVCallBackContext callBackContext){
        try {
            JSONObject jsonObject = JSON.parseObject(previewParam);
            if (jsonObject != null) {
                // 未带 isPreview 时按预览处理
                boolean preview = jsonObject.get("isPreview") != null ? jsonObject.getBooleanValue("isPreview") : true;
                // The flags are checked in a fixed order: isPreview false wins, then
                // isOnlyUploadData, then isOnlyOffUploadData. For example,
                // {"isOnlyUploadData":true} turns upload on and returns without caching the
                // parameter or broadcasting.
                if (!preview) {
                    unpreview(callBackContext);
                } else if (jsonObject.getBooleanValue("isOnlyUploadData")) {
                    DebugUtil.RuntimeUploadDelegate.turnOnRealTimeLogUpload(previewParam, true);
                    callBackContext.success();
                } else if (jsonObject.getBooleanValue("isOnlyOffUploadData")) {
                    DebugUtil.RuntimeUploadDelegate.turnOffRealTimeLogUpload();
                    callBackContext.success();
                } else {
                    // Unlike isOnlyUploadData, isUploadData turns on upload and still enters
                    // preview, so the parameter is cached and broadcast too.
                    if (jsonObject.getBooleanValue("isUploadData")) {
                        DebugUtil.RuntimeUploadDelegate.turnOnRealTimeLogUpload(previewParam, true);
                    }
                    preview(previewParam, callBackContext);
                }
            } else {
                // This branch is taken when parsing yields no object. The method still returns
                // true; false is returned only when the JSON is malformed.
                callBackContext.error("previewParam is null");
            }
            return true;
        } catch (JSONException e) {
            callBackContext.error();
            return false;
        }
    }

    private static void notifyRequest() {
        Intent intent = new Intent();
        intent.setAction(NOTIFY_PREVIEW_ACTION);
        // Scoping the intent to the app's own package keeps the broadcast inside this application.
        intent.setPackage(BehaviX.getApplication().getPackageName());
        LocalBroadcastManager.getInstance(BehaviX.getApplication()).sendBroadcast(intent);
    }

    private static void preview(@NonNull String previewParam, WVCallBackContext callBackContext) {
        // The cache is set before the preference is written, so readers in this process see the
        // new value first.
        cachedPeviewParam = previewParam;
        BRSpUtils.getInstance().putString(previewCachedSPKey, cachedPeviewParam);

        notifyRequest();
        callBackContext.success(new WVResult());
    }

    private static void unpreview(WVCallBackContext callBackContext) {
        // 关闭实时UT推送
        if (isEnableRealTimeUtDebug()) {
            DebugUtil.RuntimeUploadDelegate.turnOffRealTimeLogUpload();
        }
        // Setting the cache to empty rather than null stops getPreviewParam from reloading the
        // just-removed preference.
        cachedPeviewParam = "";
        BRSpUtils.getInstance().remove(previewCachedSPKey);
        notifyRequest();
        callBackContext.success(new WVResult());
    }

    public static boolean isEnableRealTimeUtDebug(){
        return DebugUtil.RuntimeUploadDelegate.isEnableRealTimeUtDebug();
    }
}
