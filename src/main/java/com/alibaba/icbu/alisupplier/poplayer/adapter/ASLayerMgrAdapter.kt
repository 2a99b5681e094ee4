/*
 * Feeds PopLayer's LayerManager its config from the fixed OrangeConfig group
 * "android_layermanager". addConfigObserver registers a single listener per instance, and each
 * update makes the layer manager re-read its config and logs the version. getConfigByKey reads the
 * same group and returns an empty string for a null or blank key.
 */
package com.alibaba.icbu.alisupplier.poplayer.adapter

import com.alibaba.poplayer.layermanager.ILayerMgrAdapter
import com.alibaba.poplayer.layermanager.LayerManager
import com.alibaba.poplayer.utils.PopLayerLog
import com.taobao.orange.OrangeConfig

import java.util.concurrent.atomic.AtomicBoolean

class ASLayerMgrAdapter : ILayerMgrAdapter {

    private val mIsOrangeRegistered = AtomicBoolean(false)

    override fun addConfigObserver(layerManager: LayerManager) {

        // getAndSet makes registration happen once, even if calls race.
        if (!mIsOrangeRegistered.getAndSet(true)) {

            OrangeConfig.getInstance().registerListener(arrayOf(
                    "android_layermanager"
            ), { configGroup: String?, extraMap: Map<String?, String?>? ->

                try {
                    var configVersion = ""
                    if (extraMap != null && extraMap.containsKey("configVersion")) {
                        val tempConfigVersion = extraMap["configVersion"]
                        // A missing or empty configVersion is logged as an empty string.
                        if (tempConfigVersion != null && !tempConfigVersion.isEmpty()) {
                            configVersion = tempConfigVersion
                        }
                    }
                    layerManager.configMgr.updateConfig()
                    PopLayerLog.LogiTrack("configUpdate", "",
                            "configGroup=%s.configVersion=%s.", "android_layermanager", configVersion)
                } catch (t: Throwable) {
                    PopLayerLog.dealException("LayerMgrAdapter.onConfigUpdate error", t)
                }

            }, true)
        }
    }

    override fun initializeConfigContainer(layerManager: LayerManager?) {

    }

    override fun getConfigByKey(key: String?): String {
        return if(key == null || key.isBlank()) {
            ""
        } else {
            OrangeConfig.getInstance().getConfig("android_layermanager", key, "")
        }
    }
}
