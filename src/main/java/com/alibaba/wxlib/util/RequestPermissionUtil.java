package com.alibaba.wxlib.util;

public class RequestPermissionUtil {
    private static com.alibaba.wxlib.util.IWxCallback sCallback;

    /** The callback of the permission request still waiting for its answer, handed out once. */
    public static com.alibaba.wxlib.util.IWxCallback getAndClearCallback() {
        com.alibaba.wxlib.util.IWxCallback callback = sCallback;
        sCallback = null;
        return callback;
    }

    /** Calls back at once when reading storage is allowed; else asks for it and keeps the callback for the answer. */
    public static Object requestReadSdCardPermission(android.app.Activity arg0, com.alibaba.wxlib.util.IWxCallback arg1) {
        if (arg0.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            arg1.onSuccess();
        } else {
            sCallback = arg1;
            arg0.requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        return null;
    }
    public static Object requestReadSdCardPermission(androidx.fragment.app.Fragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestReadSdCardPermission(com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestReadSdCardPermission(com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestSDCardCameraAndRecordPermission(android.app.Activity arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestSDCardCameraAndRecordPermission(com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestWriteSdCardPermission(android.app.Activity arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
}
