/*
 * Keeps boolean switches derived from one remote config namespace, both in memory and in a
 * preferences file for that namespace. load returns one instance per namespace, and creating it
 * registers an update listener. Each update turns every all-digit value into a boolean through
 * ImAbUtils.enablePercentUnrelated. getBoolean reads the map first and then the file, so values
 * saved in an earlier run are available before the first update.
 */
package com.alibaba.im.common.utils

import android.alibaba.support.AppCacheSharedPreferences
import android.text.TextUtils
import com.alibaba.android.sourcingbase.SourcingBase
import com.alibaba.intl.android.orange.OrangePlatform
import com.alibaba.openatm.util.ImAbUtils
import com.taobao.orange.OrangeConfig
import com.taobao.orange.OrangeConfigListenerV1

class OrangeCache private constructor(private val nameSpace: String) {

    private val configMap: MutableMap<String, Boolean> = mutableMapOf()

    private val cacheFileName: String = "localeCacheForOrange_$nameSpace"


    init {
        OrangePlatform.registerListener(nameSpace, object : OrangeConfigListenerV1 {
            override fun onConfigUpdate(name: String?, fromCache: Boolean) {
                // The listener may be called for other namespaces; those calls are ignored.
                if (nameSpace != name) return
                updateConfig()
            }
        })
    }

    private fun updateConfig() {
        val configs = OrangeConfig.getInstance().getConfigs(nameSpace)
        // An empty or missing config leaves both the map and the file as they were.
        if (configs == null || configs.isEmpty()) return
        val cacheEditor =
            AppCacheSharedPreferences.getCacheEditor(SourcingBase.getInstance().applicationContext, cacheFileName)
        configs.forEach { config ->
            val key = config.key
            val value = config.value
            // Values that are empty or not all digits, such as "-5" or "true", are skipped, so
            // those keys keep any earlier stored result.
            if (!TextUtils.isEmpty(value) && TextUtils.isDigitsOnly(value)) {
                val enabled = ImAbUtils.enablePercentUnrelated(nameSpace, key, value.toInt())
                configMap[key] = enabled
                cacheEditor?.putBoolean(key, enabled)
            }
        }
        cacheEditor?.apply()
    }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        // A miss is memoized even when it falls back to defaultValue, so the first default seen
        // for a key is returned until an update writes that key.
        return configMap[key] ?: let {
            AppCacheSharedPreferences.getCacheBoolean(SourcingBase.getInstance().applicationContext,
                cacheFileName,
                key,
                defaultValue).apply {
                configMap[key] = this
            }
        }
    }

    companion object {

        private val nameSpaceMap: MutableMap<String, OrangeCache> = mutableMapOf()

        @JvmStatic
        fun load(nameSpace: String): OrangeCache {
            var cache = nameSpaceMap[nameSpace]
            if (cache == null) {
                cache = OrangeCache(nameSpace)
                nameSpaceMap[nameSpace] = cache
            }
            return cache
        }
    }
}
