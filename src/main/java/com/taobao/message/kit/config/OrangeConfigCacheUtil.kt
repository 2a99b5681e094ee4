/*
 * Caches parsed JSON business configs by key. Each entry is loaded from ConfigCenterManager on its
 * first request, and an Orange listener on the mpm_business_switch namespace reloads it when a
 * pushed update arrives. Empty config text, or text that parses to null, is stored as an empty
 * JSONObject. Any failure is logged and returns a new empty object that is not cached.
 */
package com.taobao.message.kit.config

import android.util.Log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.orange.OConfigListener
import com.taobao.orange.OrangeConfig

import java.util.concurrent.ConcurrentHashMap

object OrangeConfigCacheUtil {
    private val configJSObjMap = ConcurrentHashMap<String, JSONObject>()
    private var currVersion = "0"


    fun getCachedJSONConfig(configKey: String, defaultConfig: String): JSONObject? {
        return try {
            if (configJSObjMap[configKey] != null) {
                configJSObjMap[configKey]
            } else {
                // Loads the entry before registering the listener, so the read at the end finds
                // the value that setValue stored.
                setValue(configKey, defaultConfig)
                OrangeConfig.getInstance()
                    .registerListener(arrayOf("mpm_business_switch"), object : OConfigListener {
                        private var keyVersion = "0"
                        override fun onConfigUpdate(configName: String?, args: Map<String, String>) {
                            val version = args["configVersion"]
                            // This refreshes only on a pushed, non-cached update whose version
                            // differs from the last one recorded for this key. Each key's
                            // listener tracks its own version.
                            if(version!=null&&version!=keyVersion&&"false"== args["fromCache"]){
                                keyVersion = version
                                currVersion = version
                                setValue(configKey, defaultConfig)
                            }

                        }

                    }, false)
                configJSObjMap[configKey]
            }
        } catch (t: Throwable) {
            MessageLog.e("OrangeConfigCacheUtil", Log.getStackTraceString(t))
            JSONObject()
        }
    }



    /**
     * Reads the current value with defaultConfig as the fallback and overwrites the whole cached
     * object for the key, both on first load and on each refresh.
     */
    private fun setValue(configKey: String, defaultConfig: String) {
        val switchConfig = ConfigCenterManager.getBusinessConfig(configKey, defaultConfig)
        if (TextUtils.isEmpty(switchConfig)) {
            configJSObjMap[configKey] = JSONObject()
        } else {
            configJSObjMap[configKey] = JSON.parseObject(switchConfig) ?: JSONObject()
        }
    }



}
