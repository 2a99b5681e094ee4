/*
 * Debug receiver that hands each received context and intent straight to launchPopLayer.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ASPopDebugBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        launchPopLayer(context, intent)
    }
}
