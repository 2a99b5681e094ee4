/*
 * Lets a web page raise an in-app broadcast through the "metaPage_notification" bridge plugin. The
 * "action" param becomes the intent action, and each entry of the "value" object becomes a string
 * extra. The intent is sent with LocalBroadcastManager, so only receivers registered locally in
 * this process get it.
 */
package com.alibaba.intl.android.metapage.plugin

import android.content.Intent
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.fastjson.JSON

class NotificationPlugin : WVApiPlugin() {

    companion object {

        fun register() {
            WVPluginManager.registerPlugin("metaPage_notification", NotificationPlugin::class.java)
        }

    }

    /**
     * Each value must be a string: any other type makes the cast throw, as does a missing "value"
     * object, and the caller then gets an error with nothing sent.
     */
    private fun post(params: String, wvCallBackContext: WVCallBackContext) {
        try {
            val action = JSON.parseObject(params).getString("action")
            val params = JSON.parseObject(params).getJSONObject("value")
            val intent = Intent(action)
            for ((key, value) in params) {
                intent.putExtra(key, value as String)
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            wvCallBackContext.success()
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    override fun execute(action: String, params: String, wvCallBackContext: WVCallBackContext): Boolean {
        when (action) {
            "post" -> {
                post(params, wvCallBackContext)
                return true
            }

            else -> return false
        }
    }

}
