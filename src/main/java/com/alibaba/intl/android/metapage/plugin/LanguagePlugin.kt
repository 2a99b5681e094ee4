/*
 * Answers two localisation queries for web pages over the "metapage_language" bridge plugin.
 * "code" returns the app's current language code, falling back to "en" when it is empty. "bundle"
 * looks up a string resource by its name in the app package and returns its text. Each answer is
 * wrapped in a small JSON object, and any exception is reported as an error.
 */
package com.alibaba.intl.android.metapage.plugin

import android.annotation.SuppressLint
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.WVPluginManager
import android.text.TextUtils

import com.alibaba.android.sourcingbase.SourcingBase
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class LanguagePlugin : WVApiPlugin() {

    companion object {

        fun register() {
            WVPluginManager.registerPlugin("metapage_language", LanguagePlugin::class.java)
        }

    }

    @SuppressLint("DiscouragedApi")
    private fun bundle(params: String, wvCallBackContext: WVCallBackContext) {
        try {
            val localizedKey = JSON.parseObject(params).getString("localizedKey")
            val stringId: Int? = context?.resources?.getIdentifier(localizedKey, "string", context.packageName)
            val content: String? = if (stringId != null && stringId != 0) {
                context?.resources?.getString(stringId)
            } else {
                null
            }
            val json = JSONObject()
            json["content"] = content
            wvCallBackContext.success(json.toJSONString())
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    /**
     * Reads the language from the shared runtime context; an empty or null value becomes "en"
     * before it is returned under "result".
     */
    private fun code(wvCallBackContext: WVCallBackContext) {
        try {
            val runtimeContext = SourcingBase.getInstance().runtimeContext
            var lang = runtimeContext.currentLanguage
            if (TextUtils.isEmpty(lang)) lang = "en"
            val json = JSONObject()
            json["result"] = lang
            wvCallBackContext.success(json.toJSONString())
        } catch (e: Throwable) {
            wvCallBackContext.error()
        }
    }

    override fun execute(action: String, params: String, wvCallBackContext: WVCallBackContext): Boolean {
        when (action) {
            "code" -> {
                code(wvCallBackContext)
                return true
            }

            "bundle" -> {
                bundle(params, wvCallBackContext)
                return true
            }

            else -> return false
        }
    }

}
