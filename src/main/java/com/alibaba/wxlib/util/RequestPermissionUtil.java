package com.alibaba.wxlib.util;

public class RequestPermissionUtil {
    public static com.alibaba.wxlib.util.IWxCallback getAndClearCallback() { return null; }
    public static Object requestReadSdCardPermission(android.app.Activity arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestReadSdCardPermission(androidx.fragment.app.Fragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestReadSdCardPermission(com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestReadSdCardPermission(com.alibaba.mobileim.ui.chathistory.View.ChattingHistoryFragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestSDCardCameraAndRecordPermission(android.app.Activity arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestSDCardCameraAndRecordPermission(com.alibaba.mobileim.kit.chat.widget.qucikpick.PhotoQuickPickDialogFragment arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
    public static Object requestWriteSdCardPermission(android.app.Activity arg0, com.alibaba.wxlib.util.IWxCallback arg1) { return null; }
}
