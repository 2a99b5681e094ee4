/*
 * Turns a PopLayer config item into a DaiStrategy, decides whether that strategy may run now,
 * performs its matched actions and records that it ran. parseStrategyByPoplayerConfig reads the
 * "dai" object from the config params and deserializes its "content" string. It copies uuid, times
 * and the config item itself onto the strategy, and the uuid onto its triggers.
 * strategyFreqAvailable later relies on that copied baseConfigItem for the time window and the
 * fatigue check. handleAction dispatches each matched action by type, and increaseTime updates
 * PopLayer's count and frequency data for the same uuid and config. Parse failures are reported
 * through DaiMonitor and give null.
 */
package com.alibaba.icbu.alisupplier.dai.strategy

import android.alibaba.support.analytics.UTPageTrackInfo
import android.alibaba.track.base.BusinessTrackInterface
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.dai.AliSupplierAISDK
import com.alibaba.icbu.alisupplier.dai.monitor.DaiMonitor
import com.alibaba.intl.android.mtop.MtopClient
import com.alibaba.intl.android.mtop.MtopRequestWrapper
import com.alibaba.intl.android.mtop.MtopResponseWrapper
import com.alibaba.poplayer.info.frequency.PopFrequencyInfoFileHelper
import com.alibaba.poplayer.info.popcount.PopCountManager
import com.alibaba.poplayer.trigger.BaseConfigItem
import com.alibaba.poplayer.trigger.CommonConfigRule
import com.tmall.android.dai.internal.SdkContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DaiStrategyHelper {

    companion object {

        const val TAG = "DaiStrategy"

        /**
         * Debug mode skips every check. A strategy without a baseConfigItem is never available.
         */
        fun DaiStrategy.strategyFreqAvailable(): Boolean {
            if (debugMode) return true

            baseConfigItem ?: return false

            val nowMs = System.currentTimeMillis()

            // Both ends of the window are inclusive: with start 1000 and end 2000, now = 2000
            // passes and now = 2001 is rejected.
            if (nowMs < baseConfigItem.startTimeStamp || nowMs > baseConfigItem.endTimeStamp) return false

            // checkBasicFatigue returns a string. Only a null or blank result counts as available.
            return CommonConfigRule.checkBasicFatigue(baseConfigItem).isNullOrBlank()

        }

        @JvmStatic
        fun parseStrategyByPoplayerConfig(config: BaseConfigItem?): DaiStrategy? {
            config ?: return null
            try{
                // Blank params give null without any parsing.
                val ret = config.params.takeIf {
                    it.isNotBlank()
                }?.let {
                    JSON.parseObject(config.params).getJSONObject("dai")
                }?.let { json ->
                    val content = json.getString("content") ?: ""
                    val strategy = JSON.parseObject(content, DaiStrategy::class.java)
                    // Every trigger gets the config's uuid, so triggers and strategy share one id.
                    strategy.triggers.onEach {
                        it.uuid = config.uuid
                    }
                    strategy.baseConfigItem = config
                    strategy.uuid = config.uuid
                    strategy.times = config.times
                    strategy
                }


                return ret

            }catch (e: Throwable){
                val args = DaiMonitor.generateMonitorArgs(strategy = null, uuid = config.uuid, event = DaiMonitor.EVENT_REGISTER_FAIL)
                DaiMonitor.commitUTEvent(args)
                DaiMonitor.submitDpFail(args, e.message ?: "", "")
            }
            return null
        }

        /**
         * A null matchedActions list does nothing, and action types not listed below are ignored
         * because the when has no else branch.
         */
        fun DaiStrategy.handleAction() {
            matchedActions?.onEach {
                it.let {

                    when (it.type) {
                        "router", "poplayer" -> {
                            // the $$uuid$$ placeholder becomes a uuid=<uuid> parameter
                            val url = it.url.replace("\$\$uuid\$\$", "uuid=${this@handleAction.uuid}")
                            // If no handler is registered, the router action is skipped.
                            AliSupplierAISDK.getHandler()?.onRouter(this@handleAction.uuid, url, this@handleAction.debugMode)
                        }

                        "toast" -> {
                            // For toast actions, the url field holds the message text shown.
                            Toast.makeText(
                                SdkContext.getInstance().context,
                                it.url,
                                Toast.LENGTH_LONG
                            )
                                .show()
                        }

                        "mtop" -> {
                            // The action runs only when extras contain a non-blank apiName. Every
                            // extras entry, apiName included, is sent as a request parameter of a
                            // version "1.0" POST on the IO dispatcher in GlobalScope, so the
                            // request is not tied to any lifecycle.
                            it.extras?.let { extras ->
                                extras["apiName"]?.takeIf { it.isNotBlank() }?.let { apiName ->
                                    GlobalScope.launch(Dispatchers.IO) {
                                        try {
                                            MtopRequestWrapper.build(apiName, "1.0", "POST").let {
                                                extras.onEach { kv ->
                                                    it.addRequestParameters(kv.key, kv.value)
                                                }
                                                MtopClient.syncRequest(it, MtopResponseWrapper::class.java)
                                            }.apply {
                                                withContext(Dispatchers.Main) {
                                                }
                                            }

                                        } catch (e: Throwable) {
                                            withContext(Dispatchers.Main) {
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        "ut" -> {
                            // The page name and event come from the "pageName" and "arg1" extras,
                            // with a missing arg1 giving an empty event. The whole extras map is
                            // sent as the event's arguments.
                            it.extras?.apply {
                                val pageNmae = this["pageName"]
                                val event = this["arg1"] ?: ""

                                BusinessTrackInterface.getInstance()
                                    .onResponseEvent(UTPageTrackInfo(pageNmae), event, this)
                            }
                        }
                    }

                }

            }
        }

        /**
         * Adds one to PopLayer's pop count for this strategy's uuid, and updates the stored
         * frequency info for its config item.
         */
        fun DaiStrategy.increaseTime() {
            PopCountManager.instance().increasePopCountsFor(this.uuid)
            PopFrequencyInfoFileHelper.instance().updateConfigFrequencyInfo(this.baseConfigItem)
        }
    }

}
