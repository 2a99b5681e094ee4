/*
 * Stand-in for the Meizu vendor push channel of the agoo SDK: a device service; broadcasts are
 * ignored.
 */
package org.android.agoo.mezu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MeizuPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
