/*
 * Registers and unregisters ASPopLayerBridgeBroadcastReceiver for the "ContainerEventCenter"
 * action. An Application context registers through DynamicReceiverUtil. Any other context
 * registers directly, with RECEIVER_NOT_EXPORTED from API 33. The returned receiver is the one
 * unRegisterASBridgeBroadcast expects.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.alibaba.support.receiver.DynamicReceiverUtil
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * 注册容器事件广播
 */
fun Context?.registerASBridgeBroadcast(): BroadcastReceiver? {

    // A null context registers nothing and returns null.
    if (this == null) {
        return null
    }

    val broadCastReceiver = ASPopLayerBridgeBroadcastReceiver()

    val intentFilter = IntentFilter("ContainerEventCenter")

    val application = this as? Application?
    if (application != null) {
        DynamicReceiverUtil.registerReceiver(application, broadCastReceiver, intentFilter, false)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        this.registerReceiver(broadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        this.registerReceiver(broadCastReceiver, intentFilter)
    }

    return broadCastReceiver
}

fun Context?.unRegisterASBridgeBroadcast(broadCastReceiver: ASPopLayerBridgeBroadcastReceiver?) {
    // A null context does nothing.
    this?.unregisterReceiver(broadCastReceiver)
}
