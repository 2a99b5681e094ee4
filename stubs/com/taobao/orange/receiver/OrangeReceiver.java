/*
 * Stand-in for the remote config SDK's broadcast receiver (orange): nothing is fetched, so a
 * broadcast changes nothing.
 */
package com.taobao.orange.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OrangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
