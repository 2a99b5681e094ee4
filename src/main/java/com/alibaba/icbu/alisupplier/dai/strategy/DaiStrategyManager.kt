/*
 * Keeps registered strategies in memory by uuid, with a list of trigger event ids built from them.
 * Registering, updating and removing each change the map and then rebuild that list from every
 * stored strategy's triggers, so the list follows the map. Registering, updating and running an
 * action each first send a monitor event and a success report for the strategy. Running an action
 * then hands it to DaiStrategyHelper.
 */
package com.alibaba.icbu.alisupplier.dai.strategy

import androidx.annotation.MainThread
import com.alibaba.icbu.alisupplier.dai.monitor.DaiMonitor
import com.alibaba.icbu.alisupplier.dai.trigger.DaiTrigger

object DaiStrategyManager {
    // key 是策略 uuid
    private val strategyMap = mutableMapOf<String, DaiStrategy>()
    /**
     * Only updateTriggerEventIds writes this list. An id shared by several triggers appears once
     * per trigger.
     */
    private val strategyEventIds = mutableListOf<Int>()

    private fun updateTriggerEventIds() {
        strategyEventIds.clear()

        strategyEventIds.addAll(
            strategyMap.values
                .flatMap { strategy ->
                    strategy.triggers.map { it.eventId }
                }
                .filter {
                    // Triggers whose eventId is -1 are left out.
                    it != -1
                })

    }

    /**
     * 全量：注册所有策略
     */
    @MainThread
    fun addAllDaiStrategy(strategies: Map<String, DaiStrategy>) {
        strategies.values.forEach {
            DaiMonitor.generateMonitorArgs(it, it.uuid, "registersuc")
                .let { extArgs ->
                    DaiMonitor.commitUTEvent(extArgs)
                    DaiMonitor.submitDpSuccess(extArgs)
                }
        }

        // Entries are stored under the keys of the given map, and these replace any existing
        // strategy with the same key.
        strategyMap.putAll(strategies)

        // 更新 trigger event id
        updateTriggerEventIds()
    }


    fun getDaiStrategy(uuid: String): DaiStrategy? {
        return strategyMap[uuid]
    }

    fun getDaiStrategyByTrigger(trigger: DaiTrigger): DaiStrategy? {
        return getDaiStrategy(trigger.uuid)
    }


    /**
     * 匹配规则执行 action 上报打点
     */
    fun handleStrategyAction(strategy: DaiStrategy) {
        DaiMonitor.generateMonitorArgs(strategy, strategy.uuid, "action")
            .let { extArgs ->
                DaiMonitor.commitUTEvent(extArgs)
                DaiMonitor.submitDpSuccess(extArgs)
            }
        with(DaiStrategyHelper) { strategy.handleAction() }
    }

    @MainThread
    fun removeDaiStrategy(strategy: DaiStrategy) {
        strategyMap.remove(strategy.uuid)

        // 全量：更新 trigger event id
        updateTriggerEventIds()
    }

    @MainThread
    fun updateDaiStrategy(strategy: DaiStrategy?) {
        strategy ?: return

        DaiMonitor.generateMonitorArgs(strategy, strategy.uuid, "registersuc")
            .let { extArgs ->
                DaiMonitor.commitUTEvent(extArgs)
                DaiMonitor.submitDpSuccess(extArgs)
            }
        strategyMap[strategy.uuid] = strategy


        // 全量：更新 trigger event id
        updateTriggerEventIds()
    }

    fun getDaiStrategies(): Map<String, DaiStrategy> {
        // This is the manager's own map, so later registrations show through it.
        return strategyMap
    }

    fun getRegisteredTriggerEventIds(): IntArray? {
        // An empty list gives null rather than an empty array, and each call builds a new array.
        return if (strategyEventIds.isEmpty()) null else strategyEventIds.toIntArray()
    }


}
