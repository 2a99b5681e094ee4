/*
 * Connects DAI computation to UT event dispatch as a plugin. It asks only for the event ids that
 * registered strategies use, and for each event runs the compute engine when DAI UT is available.
 * It then returns the base plugin's result.
 */
package com.alibaba.icbu.alisupplier.dai.trigger

import com.alibaba.icbu.alisupplier.dai.engine.DaiComputeEngine
import com.alibaba.icbu.alisupplier.dai.helper.DaiStateHelper
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategyManager
import com.ut.mini.module.plugin.UTPlugin

class DaiUTPlugin : UTPlugin() {

    override fun getPluginName(): String {
        return DaiUTPlugin::class.java.simpleName
    }

    override fun onEventDispatch(
        aPageName: String?,
        aEventID: Int,
        aArg1: String?,
        aArg2: String?,
        aArg3: String?,
        aPluginLogMap: Map<String?, String?>?
    ): Map<String?, String?>? {
        if (DaiStateHelper.isDaiUTAvailable()) {
            // The cast only changes the static type, and nothing checks for null keys or values at
            // runtime.
            DaiComputeEngine.handleDaiCompute(aPageName, aEventID, aArg1, aArg2, aArg3, @Suppress("UNCHECKED_CAST") (aPluginLogMap as Map<String, String>?))
        }
        return super.onEventDispatch(aPageName, aEventID, aArg1, aArg2, aArg3, aPluginLogMap)
    }


    override fun getAttentionEventIds(): IntArray? {
        // This returns null when no registered strategy has a usable event id.
        return DaiStrategyManager.getRegisteredTriggerEventIds()
    }

    companion object {
        const val ORANGE_EAST_DAI = "east_dai_compute"
    }

}
