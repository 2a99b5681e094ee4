/*
 * Gives web pages a small string key-value store backed by the private SharedPreferences file
 * "MetaPage", through the "metaPage_preferences" bridge plugin. "set" writes a key and "get" reads
 * it back. Both handlers open the same file, so values persist across pages and app launches. A
 * missing context or any thrown exception is reported as an error.
 */
package com.alibaba.intl.android.metapage.plugin

import android.content.Context
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class PreferencesPlugin : WVApiPlugin() {

    companion object {

        fun register() {
            WVPluginManager.registerPlugin("metaPage_preferences", PreferencesPlugin::class.java)
        }

    }

    /**
     * A key that was never set returns an empty string under "result", not null.
     */
    private fun getValue(params: String, wvCallBackContext: WVCallBackContext) {
        try {
            val sharedPreferences = context?.getSharedPreferences("MetaPage", Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                val key = JSON.parseObject(params).getString("key")
                val result = sharedPreferences.getString(key, "")
                val data = JSONObject()
                data["result"] = result
                wvCallBackContext.success(data.toJSONString())
            } else {
                wvCallBackContext.error()
            }
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    private fun setValue(params: String, wvCallBackContext: WVCallBackContext) {
        try {
            val sharedPreferences = context?.getSharedPreferences("MetaPage", Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                val editor = sharedPreferences.edit()
                val key = JSON.parseObject(params).getString("key")
                // When "value" is absent it is null, and putString with null removes the key, so a
                // later get returns "".
                val value = JSON.parseObject(params).getString("value")
                editor.putString(key, value)
                // apply writes to disk in the background but updates the in-memory values at once,
                // so an immediate get already sees the new value.
                editor.apply()
                wvCallBackContext.success()
            } else {
                wvCallBackContext.error()
            }
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    override fun execute(action: String, params: String, wvCallBackContext: WVCallBackContext): Boolean {
        when (action) {
            "set" -> {
                setValue(params, wvCallBackContext)
                return true
            }

            "get" -> {
                getValue(params, wvCallBackContext)
                return true
            }

            else -> return false
        }
    }

}
