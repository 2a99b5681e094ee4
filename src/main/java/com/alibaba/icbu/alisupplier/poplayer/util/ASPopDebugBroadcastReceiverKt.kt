/*
 * Registers and unregisters ASPopDebugBroadcastReceiver for DEBUG_ACTION. Registration takes one
 * of three paths, depending on whether the context is an Application and on the SDK level. It
 * returns the receiver so the caller can later pass it to unRegisterASPopDebugBroadcast.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.alibaba.support.receiver.DynamicReceiverUtil
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Build

/**
 * 用于调试弹窗使用
 *
 */
private const val DEBUG_ACTION = "com.alibaba.icbu.popLayer_debug"

/**
 * 注册调试广播
 *
 * 收到 com.alibaba.icbu.popLayer_debug 广播时触发弹窗
 */
fun Context?.registerASPopDebugBroadcast(): BroadcastReceiver? {

    if (this == null) {
        return null
    }

    val broadCastReceiver = ASPopDebugBroadcastReceiver()

    val intentFilter = IntentFilter()
    intentFilter.addAction(DEBUG_ACTION)

    // An Application context registers through DynamicReceiverUtil, and any other context
    // registers directly.
    val application = this as? Application?
    if (application != null) {
        DynamicReceiverUtil.registerReceiver(application, broadCastReceiver, intentFilter, false)
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 a flag is required, and RECEIVER_NOT_EXPORTED keeps other apps from sending
        // to this receiver.
        this.registerReceiver(broadCastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    } else {
        this.registerReceiver(broadCastReceiver, intentFilter)
    }

    return broadCastReceiver
}

/**
 * 注销广播
 */
fun Context?.unRegisterASPopDebugBroadcast(broadCastReceiver: ASPopDebugBroadcastReceiver?) {
    // A null context does nothing; pass the receiver that registerASPopDebugBroadcast returned.
    this?.unregisterReceiver(broadCastReceiver)
}
