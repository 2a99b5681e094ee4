// Stand-in for the Xiaomi push SDK: no push channel; no message arrives. Only the members the program calls, written from its callers.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;

public class PushMessageReceiver extends BroadcastReceiver {
    public void onCommandResult(Context arg0, MiPushCommandMessage arg1) {}
    public void onNotificationMessageArrived(Context arg0, MiPushMessage arg1) {}
    public void onNotificationMessageClicked(Context arg0, MiPushMessage arg1) {}
    public void onReceivePassThroughMessage(Context arg0, MiPushMessage arg1) {}
    public void onReceiveRegisterResult(Context arg0, MiPushCommandMessage arg1) {}
    // The push channel is a stand-in: no message ever arrives here.
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {}
}
