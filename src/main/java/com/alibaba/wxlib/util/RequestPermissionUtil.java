/*
 * Storage permission requests with one static slot for a pending callback.
 * requestReadSdCardPermission with an Activity either answers at once or parks the callback in
 * sCallback and asks the system; getAndClearCallback then hands the parked callback out once. Only
 * one request can wait at a time: a second request before the answer replaces the first callback,
 * and this class then never calls the first. The other request overloads return null without
 * asking or calling back.
 */
package com.alibaba.wxlib.util;

public class RequestPermissionUtil {
    private static com.alibaba.wxlib.util.IWxCallback sCallback;

    /** The callback of the permission request still waiting for its answer, handed out once. */
    public static com.alibaba.wxlib.util.IWxCallback getAndClearCallback() {
        // Reading and clearing together mean a second call gets null, so one answer reaches the
        // callback at most once.
        com.alibaba.wxlib.util.IWxCallback callback = sCallback;
        sCallback = null;
        return callback;
    }

    /** Calls back at once when reading storage is allowed; else asks for it and keeps the callback for the answer. */
    public static Object requestReadSdCardPermission(android.app.Activity activity, com.alibaba.wxlib.util.IWxCallback callback) {
        // When already granted, onSuccess runs synchronously on the caller's thread before this
        // method returns.
        if (activity.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            callback.onSuccess();
        } else {
            sCallback = callback;
            // The answer arrives in the Activity's onRequestPermissionsResult with request code 1,
            // not here.
            activity.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        // Returns null on both paths.
        return null;
    }
    public static Object requestReadSdCardPermission(androidx.fragment.app.Fragment fragment, com.alibaba.wxlib.util.IWxCallback callback) { return null; }
    public static Object requestReadSdCardPermission(com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment fragment, com.alibaba.wxlib.util.IWxCallback callback) { return null; }
    public static Object requestReadSdCardPermission(com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment fragment, com.alibaba.wxlib.util.IWxCallback callback) { return null; }
    public static Object requestSDCardCameraAndRecordPermission(android.app.Activity activity, com.alibaba.wxlib.util.IWxCallback callback) { return null; }
    public static Object requestSDCardCameraAndRecordPermission(com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment fragment, com.alibaba.wxlib.util.IWxCallback callback) { return null; }
    public static Object requestWriteSdCardPermission(android.app.Activity activity, com.alibaba.wxlib.util.IWxCallback callback) { return null; }
}
