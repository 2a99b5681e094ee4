/*
 * Registers and unregisters ASPopNotificationBroadcastReceiver for the POPLAYER_PUSH_NOTIFICATION
 * action, and holds the constants the receiver uses to build its event.
 */
@file:JvmName("ASPopNotificationBroadcastReceiverKt")

package com.alibaba.icbu.alisupplier.poplayer.util

import android.alibaba.support.receiver.DynamicReceiverUtil
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import androidx.core.content.ContextCompat

const val POPLAYER_PUSH_NOTIFICATION = "com.alibaba.icbu.popLayer_push_notification"
const val EXTRA_NOTIFICATION = "extra_noti"
const val URL_EVENT = "poplayer://as?openType=directly&type=notification&params="

/* 注册广播 */
fun Context?.registerASPopNotificationBroadcast(): BroadcastReceiver? {
    if (this == null) {
        return null
    }

    val receiver = ASPopNotificationBroadcastReceiver()
    val intentFilter = IntentFilter(POPLAYER_PUSH_NOTIFICATION)

    // An Application context goes through DynamicReceiverUtil; any other context registers through
    // ContextCompat as not exported, so only this app's broadcasts reach it.
    val app = if (this is Application) {
        this
    } else {
        null
    }

    if (app != null) {
        DynamicReceiverUtil.registerReceiver(app, receiver, intentFilter, false)
    } else {
        ContextCompat.registerReceiver(this, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    // The caller keeps this receiver to pass to unRegisterASPopNotificationBroadcast later.
    return receiver
}

/* 卸载广播 */
fun Context?.unRegisterASPopNotificationBroadcast(broadCastReceiver: ASPopNotificationBroadcastReceiver?) {
    this?.unregisterReceiver(broadCastReceiver)
}
