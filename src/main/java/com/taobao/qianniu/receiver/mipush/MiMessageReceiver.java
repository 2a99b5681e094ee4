/*
 * Receives callbacks from the Xiaomi push SDK. Notification clicks and registration results are
 * forwarded into the app through MIPushReceiverMC.send. Pass-through messages and arrivals are
 * only logged. For a register command result, the first command argument is saved under "id" in
 * the "MIPUSH" shared preferences.
 */
package com.taobao.qianniu.receiver.mipush;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiMessageReceiver extends PushMessageReceiver {
    private static final String TAG = "PUSH- MiMessageReceiver";

    static {
        ReportUtil.by(1063994900);
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Pass-through messages are logged but not forwarded, so MIPushReceiverMC never sees them.
        logD("onReceivePassThroughMessage -- " + message);

    }


    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        logD("onNotificationMessageClicked -- " + message);

        // The click is handled in MIPushReceiverMC's onReceive after this broadcast arrives, not
        // here.
        MIPushReceiverMC.send(message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        logD("onNotificationMessageArrived -- " + message);
    }

    /**
     * 获取RegID
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        // Only the register command stores anything.
        if (TextUtils.equals(command, "register")) {
            SharedPreferences sp = context.getSharedPreferences(
                    "MIPUSH", Context.MODE_MULTI_PROCESS);
            final List<String> args = message.getCommandArguments();
            // A null or empty argument list stores nothing. commit writes the value before
            // returning.
            if (args != null && args.size() > 0) {
                sp.edit().putString("id", args.get(0)).commit();
            }
        }
    }

    /**
     * 注册结果被调用，可以在此获取手机唯一标识
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        logD("onCommandResult -- " + message);
        // The result is forwarded as a CMD broadcast, where only a failed registration leads to an
        // action.
        MIPushReceiverMC.send(message);
    }

    private void logD(String msg) {
        LogUtil.d(TAG, msg);
    }
}
