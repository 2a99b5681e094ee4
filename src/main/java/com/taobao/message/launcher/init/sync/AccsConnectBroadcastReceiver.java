package com.taobao.message.launcher.init.sync;

/**
 * Hears the long-connection state broadcasts (action com.taobao.accs.intent.action.CONNECTINFO) and logs them.
 */
public class AccsConnectBroadcastReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        if (intent == null) return;
        com.taobao.message.kit.util.MessageLog.i("AccsConnectReceiver", "connect info: " + intent.getExtras());
    }
}
