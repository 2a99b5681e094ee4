/*
 * Manages the DAI models that the SDK's model compute service triggers on UT events: it snapshots
 * them, unregisters them all, prunes them to an allowed list or re-registers allowed ones from a
 * snapshot. The two-argument updateDAIModels registers only models found in the map it is given,
 * such as one returned by stashDAIModels. Every public method swallows any throwable, so failures
 * are silent. A "loadtrigger" event is sent at most once per model name per process, through the
 * shared reportedModels list.
 */
package com.alibaba.icbu.alisupplier.dai

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface
import android.alibaba.track.base.model.TrackMap

import com.tmall.android.dai.internal.SdkContext
import com.tmall.android.dai.model.DAIModel
import com.tmall.android.dai.model.DAIModelTriggerType

import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

object DaiConfigUtils {

    /**
     * Names already reported as loaded; entries are only added, never removed, so each name is
     * tracked once per process.
     */
    private val reportedModels = Collections.synchronizedList(ArrayList<String>())

    /**
     * 暂存当前的DAI模型
     */
    @JvmStatic
    fun stashDAIModels(): HashMap<String, DAIModel>? {
        // Returns null when no UT-triggered models exist; an exception partway through returns
        // whatever was collected so far, possibly an empty map.
        val results = HashMap<String, DAIModel>()
        try {
            val models = SdkContext.getInstance()
                .modelComputeService.getTriggerModels(DAIModelTriggerType.Ut)
            if (models == null || models.isEmpty()) {
                return null
            }
            for (inner in models) {
                // Trigger entries whose name has no registered model are left out of the snapshot.
                val model = SdkContext.getInstance()
                    .modelComputeService.getRegisteredModel(inner.name)
                if (model != null) {
                    results[inner.name] = model
                }
            }
        } catch (e: Throwable) {
        }
        return results
    }

    @JvmStatic
    fun clearAllDAIModels() {
        try {
            val models = SdkContext.getInstance()
                .modelComputeService.getTriggerModels(DAIModelTriggerType.Ut)
            if (models == null || models.isEmpty()) {
                return
            }
            for (inner in models) {
                SdkContext.getInstance().modelComputeService.unregisterModel(inner.name)
            }
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun registerDAIModel(model: DAIModel) {
        try {
            SdkContext.getInstance().modelComputeService.registerModelInternal(false, model)
            val modelName = model.name

            // Runs only if registration did not throw, so a failed registration is never tracked.
            trackDAILoadTrigger(modelName)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    private fun trackDAILoadTrigger(modelName: String) {
        // Checking and adding under one lock keeps two threads from both reporting the same name;
        // the event itself is sent outside the lock.
        synchronized(reportedModels) {
            if (reportedModels.contains(modelName)) {
                return
            }
            reportedModels.add(modelName)
        }
        val map = TrackMap().apply {
            this["model"] = modelName
        }
        BusinessTrackInterface.getInstance().onResponseEvent(
            UTPageTrackInfo("page_dai"), "loadtrigger", "1", map
        )
    }

    /**
     * Model中含有validModels, 则保留，不含有则移除
     */
    @JvmStatic
    fun updateDAIModels(validModels: List<String>) {
        try {
            val models = SdkContext.getInstance()
                .modelComputeService.getTriggerModels(DAIModelTriggerType.Ut)
            if (models == null || models.isEmpty()) {
                return
            }
            // Names are collected first and unregistered after the loop, so the iteration finishes
            // before the service changes.
            val removeModels = ArrayList<String>()
            for (inner in models) {
                // For example, with validModels ["a"] and trigger models a and b, a is tracked as
                // loaded and b is unregistered.
                if (validModels.contains(inner.name)) {
                    // 要加载，统计一下
                    val modelName = inner.name
                    trackDAILoadTrigger(modelName)
                } else {
                    // 要删除
                    removeModels.add(inner.name)
                }
            }
            for (s in removeModels) {
                SdkContext.getInstance().modelComputeService.unregisterModel(s)
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * 结合暂存的数据和模型筛选，重新注册模型
     */
    @JvmStatic
    fun updateDAIModels(validModels: List<String>, modelHashMap: Map<String, DAIModel>) {
        try {
            // Registers in the order of validModels; names absent from the map or mapped to null
            // are skipped.
            for (s in validModels) {
                if (modelHashMap.containsKey(s)) {
                    val model = modelHashMap[s]
                    if (model != null) {
                        registerDAIModel(model)
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }
}
