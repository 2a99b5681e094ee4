/*
 * Builds pop layer intents and track maps, and sends the local broadcasts that ask the pop layer
 * framework to open a layer. Both launchPopLayer overloads send the same POP action with event and
 * param extras: one takes plain strings, the other copies them from another intent.
 * createFragmentSwitchIntent only builds a FRAGMENT_SWITCH intent and leaves sending it to the
 * caller.
 */
@file:JvmName("ASPopLayerUtil")

package com.alibaba.icbu.alisupplier.poplayer.util

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.poplayer.trigger.BaseConfigItem

/**
 * 创建弹层打开页面的Intent
 *
 * @param fragmentName           页面标识
 * @param param     业务参数
 * @param needActivityParam 是否需要延续activity的参数
 * @return Intent
 */
fun createFragmentSwitchIntent(
    fragmentName: String?,
    param: String? = null,
    needActivityParam: Boolean = false
): Intent? {
    if (fragmentName.isNullOrEmpty()) {
        return null
    }

    val intent = Intent("com.alibaba.poplayer.PopLayer.action.FRAGMENT_SWITCH")
    intent.putExtra("fragment_name", fragmentName)
    intent.putExtra("fragment_param", param)
    intent.putExtra("fragment_need_activity_param", needActivityParam)
    return intent
}

/**
 * A null config item yields an empty map, and LinkedHashMap keeps the keys in insertion order for
 * the track output.
 */
fun BaseConfigItem?.getBaseTrackMap(): MutableMap<String, String> {
    val hashMap = LinkedHashMap<String, String>()
    if (this != null) {
        hashMap["type"] = this.type
        hashMap["subType"] = this.url
        hashMap["uuid"] = this.uuid
        hashMap["url"] = this.url
        hashMap["params"] = this.params
    }
    return hashMap
}

/**
 * 发送本地广播拉起弹层
 *
 * @param event 弹层事件
 * @param param 弹层参数
 */
fun launchPopLayer(context: Context?, event: String?, param: String?) {
    if (context == null || event.isNullOrEmpty()) {
        return
    }
    // LocalBroadcastManager delivers only within this process, so only receivers registered with
    // it see the POP action.
    val broadcastManager = LocalBroadcastManager.getInstance(context)
    val intent = Intent("com.alibaba.poplayer.PopLayer.action.POP")
    intent.putExtra("event", event)
    intent.putExtra("param", param)
    broadcastManager.sendBroadcast(intent)
}

fun launchPopLayer(context: Context?, intent: Intent?) {
    if (context == null || intent == null) {
        return
    }
    val broadcastManager = LocalBroadcastManager.getInstance(context)
    val i = Intent("com.alibaba.poplayer.PopLayer.action.POP")
    i.putExtra("event", intent.getStringExtra("event"))
    i.putExtra("param", intent.getStringExtra("param"))
    broadcastManager.sendBroadcast(i)
}
