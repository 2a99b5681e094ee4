/*
 * Shows at most one feedback dialog at a time and lets other code close it or ask whether it is
 * up. The dialog is tracked by a static weak reference, which is set back to null by the dismiss
 * listener, by a failed create or show, and by dismissDialog. isDialogShowing reads that reference
 * both for outside callers and for the show path. openFeedbackDialog moves to the main thread
 * before it builds the dialog.
 */
package com.alibaba.mobileim.kit.common;

import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.hermes.im.presenter.PresenterChat;
import com.taobao.qianniu.module.im.ui.widget.ActionFeedbackDialog;

import java.lang.ref.WeakReference;

/**
 * 评价弹框帮助类
 * 负责显示和关闭评价弹框
 */
public class ActionFeedbackHelper {

    private static final String TAG = "ActionFeedbackHelper";
    
    /**
     * Held weakly so that the static field does not keep the dialog, and through it the activity,
     * from being collected. A dialog that has been collected counts as not showing.
     */
    private static WeakReference<ActionFeedbackDialog> sCurrentDialogRef;
    
    /**
     * 显示评价弹框
     * @param context 上下文
     * @param presenterChat 聊天presenter
     */
    public static void openFeedbackDialog(Context context, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        if (context == null) {
            return;
        }
        if (presenterChat == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            return;
        }
        // This early check avoids posting work when a dialog is already up. It is repeated on the
        // main thread because another call may show a dialog before the posted task runs.
        if (isDialogShowing()) {
            return;
        }

        final Activity activity = (Activity) context;
        
        // 确保在主线程执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showDialogOnUiThread(activity, presenterChat, pageTrackInfo);
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showDialogOnUiThread(activity, presenterChat, pageTrackInfo));
        }
    }
    
    /**
     * 在主线程显示弹框
     */
    private static void showDialogOnUiThread(Activity activity, PresenterChat presenterChat, PageTrackInfo pageTrackInfo) {
        // 检查Activity是否已销毁
        if (activity.isFinishing()) {
            return;
        }
        
        // 检查是否已有弹框显示
        if (isDialogShowing()) {
            return;
        }
        
        try {
            Dialog dialog = new ActionFeedbackDialog(activity, presenterChat, pageTrackInfo);
            sCurrentDialogRef = new WeakReference<>((ActionFeedbackDialog) dialog);
            dialog.setOnDismissListener(dialogInterface -> {
                sCurrentDialogRef = null;
            });
            dialog.show();
        } catch (Exception e) {
            // If the constructor or show throws, the reference is dropped so that no dialog that
            // never appeared stays tracked.
            sCurrentDialogRef = null;
        }
    }
    
    /**
     * 关闭评价弹框
     * 供外部调用
     */
    public static void dismissDialog() {
        WeakReference<ActionFeedbackDialog> dialogRef = sCurrentDialogRef;
        if (dialogRef == null) {
            return;
        }
        ActionFeedbackDialog dialog = dialogRef.get();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was already collected or hidden, so the next
        // isDialogShowing returns false at once.
        sCurrentDialogRef = null;
    }
    
    /**
     * 检查评价弹框是否正在显示
     * @return true-正在显示
     */
    public static boolean isDialogShowing() {
        WeakReference<ActionFeedbackDialog> dialogRef = sCurrentDialogRef;
        if (dialogRef == null) {
            return false;
        }
        ActionFeedbackDialog dialog = dialogRef.get();
        return dialog != null && dialog.isShowing();
    }

}
