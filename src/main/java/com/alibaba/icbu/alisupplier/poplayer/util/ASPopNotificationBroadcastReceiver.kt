/*
 * Receives the push notification broadcast and relaunches it as a pop layer event, appending the
 * intent's extra_noti value to the URL_EVENT prefix to form the event string.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ASPopNotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val i = Intent().apply {
            putExtra("event", "$URL_EVENT${intent?.getStringExtra(EXTRA_NOTIFICATION)}")
        }
        com.alibaba.icbu.alisupplier.poplayer.util.launchPopLayer(context, i)
    }
}
