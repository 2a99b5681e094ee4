/*
 * Shows a native toast requested by a web page through the "metapage_toast" bridge plugin. The
 * "content" param supplies the text, and the "style" param picks between the success-icon toast
 * and the plain one. The request fails when the host is not an AppCompatActivity or the content is
 * empty.
 */
package com.alibaba.intl.android.metapage.plugin

import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.intl.android.toastcompat.dpltoast.DPLToast

class ToastPlugin : WVApiPlugin() {

    companion object {

        fun register() {
            WVPluginManager.registerPlugin("metapage_toast", ToastPlugin::class.java)
        }

    }

    /**
     * The context check comes before parsing, so a non-AppCompat host fails without reading
     * params.
     */
    private fun show(params: String, wvCallBackContext: WVCallBackContext) {
        if (context !is androidx.appcompat.app.AppCompatActivity) {
            wvCallBackContext.error()
            return
        }
        try {
            val content = JSON.parseObject(params).getString("content")
            if (!TextUtils.isEmpty(content)) {
                val style = JSON.parseObject(params).getString("style")
                // Only the exact style "success" shows the icon; any other or missing style falls
                // back to the plain message.
                if ("success" == style) {
                    DPLToast.showToastSuccessIconAndMessage(context, content)
                } else {
                    DPLToast.showToastMessage(context, content)
                }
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
            "show" -> {
                show(params, wvCallBackContext)
                return true
            }

            else -> return false
        }
    }

}
