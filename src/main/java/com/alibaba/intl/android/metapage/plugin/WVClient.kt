/*
 * Opens a URL on behalf of a web page through the globally configured router, registered under the
 * bridge name "WVClient". The "open" action reads "url" from the params and passes it unchanged,
 * together with the plugin's context, to the router. When no router is configured, or anything
 * throws, the page gets an error.
 */
package com.alibaba.intl.android.metapage.plugin

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager

import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.metapage.runtime.MetaPageGlobalCenter

class WVClient : WVApiPlugin() {

    companion object {

        fun register() {
            WVPluginManager.registerPlugin("WVClient", WVClient::class.java)
        }

    }

    private fun open(params: String, wvCallBackContext: WVCallBackContext) {
        try {
            // The router is looked up on every call, so one installed after registration is still
            // used.
            val routerInterface = MetaPageGlobalCenter.get().routerInterface
            if (routerInterface == null) {
                wvCallBackContext.error()
            } else {
                val url = JSON.parseObject(params).getString("url")
                routerInterface.open(context, url)
                wvCallBackContext.success()
            }
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    override fun execute(action: String, params: String, wvCallBackContext: WVCallBackContext): Boolean {
        when (action) {
            "open" -> {
                open(params, wvCallBackContext)
                return true
            }

            else -> return false
        }
    }

}
