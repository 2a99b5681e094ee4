package com.taobao.message.launcher.init.sync;

public class AccsConnectBroadcastReceiver extends android.content.BroadcastReceiver {
}
