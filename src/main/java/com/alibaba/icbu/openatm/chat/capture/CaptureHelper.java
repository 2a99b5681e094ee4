package com.alibaba.icbu.openatm.chat.capture;

import android.alibaba.openatm.util.ImUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.alibaba.hermes.im.ChattingActivityV2;
import com.alibaba.icbu.openatm.AppContext2;

/**
 * Brings the app's IM screens to the front from a notification and opens chats.
 */
public final class CaptureHelper {
    private static final CaptureHelper INSTANCE = new CaptureHelper();

    private CaptureHelper() {
    }

    public static CaptureHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Brings the app's task to the front, as its launcher icon does.
     */
    public void bringToFront() {
        Context context = AppContext2.getContext();
        if (context == null) {
            return;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the chat with targetId (an IM account id) named targetName. With clearTop the chat
     * screen already open is reused.
     */
    public void openChat(Context context, boolean clearTop, String targetId, String targetName, boolean newTask) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ChattingActivityV2.class);
        intent.putExtra("_target_loginId", ImUtils.getLoginIdByLongId(targetId));
        intent.putExtra("targetName", targetName);
        if (clearTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
