/*
 * Sends fragment switch intents through LocalBroadcastManager and holds back the latest one until
 * onPopInit has run. Both methods are synchronized on the object, so the init flag and the single
 * pending slot change together. Before init, each send replaces the pending intent. The first
 * onPopInit with a non-null context sends that intent once and clears it. instance() lets Java
 * callers reach the object.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlin.jvm.JvmStatic

object ASPopBroadcastController {

    @Volatile
    private var isPopInit = false

    @Volatile
    private var pendingIntent: Intent? = null

    @Synchronized
    fun onPopInit(context: Context?) {

        // A null context leaves init undone, and calls after the first successful one do nothing.
        if (context == null || isPopInit) {
            return
        }

        isPopInit = true

        pendingIntent?.let {

            LocalBroadcastManager.getInstance(context).sendBroadcast(it)
        }

        pendingIntent = null
    }

    @Synchronized
    fun sendFragmentSwitch(context: Context?, fragmentName: String?, param: String?) {
        if (context == null) {
            return
        }

        // If no intent can be built, the pending slot keeps its earlier value.
        val intent = createFragmentSwitchIntent(fragmentName, param) ?: return

        // 未初始化时先缓存，初始化后再发送
        val pending = if (!isPopInit) {
            intent
        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            null
        }

        // Only one intent is ever kept. Before init the newest replaces the previous one, and
        // after init this line drops any earlier pending one.
        pendingIntent = pending
    }


    @JvmStatic
    fun instance(): ASPopBroadcastController = this

}
