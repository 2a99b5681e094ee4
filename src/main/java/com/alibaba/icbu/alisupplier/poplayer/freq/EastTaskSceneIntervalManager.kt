/*
 * Filters popup requests by scene uri. An in-memory map gives a minimum interval per uri, and last
 * pop times are kept in a private SharedPreferences file. Callers fill the map with
 * setSceneInterval or updateSceneInterval and filter request lists through onOpenRequestControl.
 * They record each shown pop with updateLastPopTimeByScene. The interval is multiplied by 1000
 * before it is compared with the timestamp difference.
 */
package com.alibaba.icbu.alisupplier.poplayer.freq

import android.content.Context
import android.content.SharedPreferences
import com.alibaba.poplayer.PopLayer
import com.alibaba.poplayer.trigger.HuDongPopRequest
import kotlin.jvm.JvmStatic

object EastTaskSceneIntervalManager {
    private const val SP_POP_SCENE = "sp_poplayer_last_scene"

    /**
     * lazy caches a null result too, so if PopLayer has no app when first read, filtering stays
     * off for the life of the process.
     */
    private val popSceneSharedPreference: SharedPreferences? by lazy {
        initPopSceneSharedPreference()
    }

    private val sceneIntervalMap: MutableMap<String, Long> = LinkedHashMap()

    /**
     * Returns the object itself for callers that expect an instance.
     */
    @JvmStatic
    fun getInstance(): EastTaskSceneIntervalManager {
        return this
    }

    internal fun initPopSceneSharedPreference(): SharedPreferences? {
        return runCatching {
            PopLayer.getReference().app.getSharedPreferences(SP_POP_SCENE, Context.MODE_PRIVATE)
        }.getOrNull()
    }

    /**
     * The original list comes back unchanged when it is null or empty, when no intervals are set,
     * or when preferences are unavailable.
     */
    fun onOpenRequestControl(requests: ArrayList<HuDongPopRequest>?): ArrayList<HuDongPopRequest>? {
        if (requests != null && requests.isNotEmpty() &&
            sceneIntervalMap.isNotEmpty() && popSceneSharedPreference != null
        ) {
            val validateRequests = ArrayList<HuDongPopRequest>()
            // Removals go to this copy while the loop walks the original list.
            validateRequests.addAll(requests)
            for (req in requests) {
                val curPopTime = checkPopValidateByScene(req.configItem?.uri)
                if (!curPopTime) {
                    validateRequests.remove(req)
                }
            }
            return validateRequests
        }
        return requests
    }

    private fun checkPopValidateByScene(uri: String?): Boolean {
        // Requests with no uri always pass.
        if (uri.isNullOrEmpty()) {
            return true
        }
        if (sceneIntervalMap.isNotEmpty() && sceneIntervalMap.containsKey(uri)) {
            val timeStamp = getLastPopTimeByScene(uri)
            val interval = (sceneIntervalMap[uri] ?: -1L)
            // A scene that has never popped (-1) or has an interval of zero or less passes.
            if (timeStamp == -1L || interval <= 0) {
                return true
            }
            val current = PopLayer.getReference().currentTimeStamp
            // Example: interval 60, last pop 1,000,000, current 1,060,000. The difference of 60000
            // is not above 60000, so the request is blocked; at 1,060,001 it passes.
            if (current - timeStamp <= interval * 1000) {
                return false
            }
        }
        return true
    }

    private fun getLastPopTimeByScene(uri: String): Long {
        return runCatching {
            // A read error counts as never popped.
            popSceneSharedPreference?.getLong(uri, -1L) ?: -1L
        }.getOrElse { -1L }
    }

    fun updateLastPopTimeByScene(uri: String) {
        runCatching {
            // apply() writes in the background, and any exception is ignored.
            popSceneSharedPreference?.edit()
                ?.putLong(uri, PopLayer.getReference().currentTimeStamp)
                ?.apply()
        }
    }

    /**
     * 刷新sceneIntervalMap
     */
    fun setSceneInterval(sceneInfo: Map<String, Long>?) {
        // Merges into the map: given keys are overwritten and other keys stay.
        sceneInfo ?: return
        sceneInfo.forEach { (key: String, value: Long) ->
            sceneIntervalMap[key] = value
        }
    }

    fun updateSceneInterval(uri: String, interval : Long) {
        sceneIntervalMap[uri] = interval
    }

    /**
     * An empty map turns off all filtering in onOpenRequestControl.
     */
    fun clearSceneInterval() {
        sceneIntervalMap.clear()
    }
}
