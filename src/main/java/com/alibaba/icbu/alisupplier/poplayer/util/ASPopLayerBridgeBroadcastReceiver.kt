/*
 * Listens for container event broadcasts and turns each qualifying one into a delayed
 * launchPopLayer call. A broadcast qualifies when its JSON "data" extra holds a userInfo event
 * starting with "poplayer". Parsing happens synchronously in onReceive. The launch runs later in a
 * GlobalScope coroutine on the IO dispatcher, once checkActivityAvailable reports a visible,
 * non-finishing top activity.
 */
package com.alibaba.icbu.alisupplier.poplayer.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class ASPopLayerBridgeBroadcastReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {

        if (intent == null) {
            return
        }
        try {
            // Parse failures fall into the catch below, and the broadcast is ignored; null results
            // at each level are skipped as well.
            val json = JSON.parseObject(intent.getStringExtra("data"))
            if (json != null) {
                val userInfo = json.getJSONObject("userInfo")
                if (userInfo != null) {
                    val event = userInfo.getString("event")
                    // Only prefixed events are handled: "poplayerShow" passes, while
                    // "showPoplayer" does not.
                    if (event != null && event.startsWith("poplayer")) {
                        val event2 = userInfo.getString("event")
                        val param = userInfo.getString("param")
                        // The coroutine runs after onReceive returns, so failures inside it are
                        // not caught by the surrounding try.
                        GlobalScope.launch(Dispatchers.IO) {
                            // Fixed 200 ms head start before the first availability check.
                            delay(200)
                            // 等待前台 Activity 可用后再弹窗
                            withTimeout(1000) {
                                while (!checkActivityAvailable()) {
                                    delay(100)
                                }
                                launchPopLayer(context, event2, param)
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // 数据解析失败时忽略
        }

    }

    /**
     * Reads AppVisibleManager's top visible activity; a null or finishing activity counts as
     * unavailable.
     */
    private fun checkActivityAvailable(): Boolean {
        val topActivity = AppVisibleManager.getInstance().getTopVisibleActivity()
        return topActivity != null && !topActivity.isFinishing
    }
}
