/*
 * Stand-in for the push channel SDK (accs): the receiver of system events (network, boot) that
 * would restart the channel. The stand-in connects per call, so an event changes nothing.
 */
package com.taobao.accs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
