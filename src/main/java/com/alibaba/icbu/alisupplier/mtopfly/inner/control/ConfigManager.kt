/*
 * Holds the active prefetch rules and the per-fetch trial counts that gate them, all as shared
 * mutable state on one singleton. onConfig parses a JSON config and replaces the rule list, the
 * page list, the version and the defaults, but only when the parser version matches and the config
 * version has changed. It then calls addTrialCountInfo to restore the remaining trial counts from
 * disk. findMatchConfigItem and findSameGroupConfigItems read the rule list afterwards.
 * recordTaskMissMatch and resetTaskTrialCount change a fetch's count and write the whole trial
 * info back to disk in a coroutine.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.control

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly
import com.alibaba.icbu.alisupplier.mtopfly.inner.assist.CaptureManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.ConfigDTO
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.ConfigData
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.TrialInfoDTO
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.PrefetchTask
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.route.SchemaData
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.MatchUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.TrackUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object ConfigManager {

    /**
     * 错过太多个task对应的trialInfo
     */
    private var currentTrialInfo: TrialInfoDTO? = null
    /**
     * A config whose parserVersion differs from this value is dropped whole, so the previous rules
     * stay active.
     */
    private const val PARSER_VERSION = 5

    /**
     * 所有的规则
     */
    private val configList: MutableList<ConfigData> = mutableListOf()

    /**
     * 不需要路由和schema映射的页面
     */
    private val withoutRouterPages = mutableListOf<String>()

    /**
     * 配置版本号
     */
    private var configVersion = ""

    /**
     * 默认试错停止次数
     */
    var defaultTrialCount: Int = 3

    /**
     * 默认任务生命周期
     */
    var defaultTaskExpireSecond: Int = 5

    /**
     * 添加试错信息
     */
    private fun addTrialCountInfo() {
        // Without a bridge the method returns before touching any fetch, so each fetch keeps
        // whatever remainTrialCount ConfigData.fromDTO gave it.
        val bridge = MtopFly.bridge ?: return
        // 试错信息读缓存
        if (currentTrialInfo == null) {
            // The disk copy is read only while nothing is held in memory, so later config updates
            // reuse the in-memory info. A read or parse failure leaves it null, and the next step
            // replaces it.
            try {
                val jsonString = bridge.readDataFromDisk()
                currentTrialInfo = JSON.parseObject(jsonString, TrialInfoDTO::class.java)
                LogUtil.OPEN?.d("[ConfigManager] load trial info: $jsonString")
            } catch (e: Throwable) {
                LogUtil.OPEN?.d("[ConfigManager] trial info parse exception")
            }
        }
        // 试错初始配置信息
        if (currentTrialInfo == null || currentTrialInfo?.configVersion != configVersion) {
            // Cached counts from another config version are discarded, so every fetch restarts at
            // defaultTrialCount. When the version matches, a fetch id absent from countMap also
            // gets defaultTrialCount.
            currentTrialInfo = TrialInfoDTO().also { it.configVersion = configVersion }
        }
        // 试错次数配置
        configList.forEach { configData ->
            configData.fetchList.forEach { fetch ->
                fetch.remainTrialCount = currentTrialInfo?.countMap?.get(fetch.id) ?: defaultTrialCount
            }
        }
    }

    /**
     * 找到匹配的配置, 没有匹配时通知抓包
     */
    fun findMatchConfigItem(schemaData: SchemaData, from: String, session: String): ConfigData? {
        LogUtil.OPEN?.d("[MATCH_CHECK] check start, from $from: ${schemaData.schema}")
        // Rules are tried in list order, so the first matching rule wins even when later ones also
        // match.
        val data = configList.firstOrNull { MatchUtil.isSchemaMatchConfig(it, schemaData, session) }
        if (data == null) {
            CaptureManager.OPEN?.onNoConfigRoute(schemaData.schema)
        }
        return data
    }

    /**
     * 找到同一分组的其他配置
     */
    fun findSameGroupConfigItems(config: ConfigData): List<ConfigData> {
        return configList.filter {
            // The inequality check excludes the given rule itself, and an empty group never counts
            // as shared.
            it != config && it.match.group.isNotEmpty() && it.match.group == config.match.group
        }
    }

    /**
     * 是否属于无需路由的页面
     */
    fun isWithoutRouterPage(page: String) = withoutRouterPages.contains(page)

    /**
     * 是否开启了Mtopfly
     */
    fun isMtopFlyEnable() = !configList.isNullOrEmpty() || CaptureManager.OPEN != null

    /**
     * 更新配置
     */
    fun onConfig(config: String?) {
        // Removing newlines and spaces keeps the log entry on one line, but it also strips spaces
        // inside values.
        LogUtil.OPEN?.d("[ConfigManager] onConfig: ${config?.replace("\n", "")?.replace(" ", "")}")
        try {
            // A null parse result ends the update with nothing changed.
            val dto = JSON.parseObject(config, ConfigDTO::class.java) ?: return
            // 解析版本检查
            if (dto.parserVersion != PARSER_VERSION) {
                return
            }
            // 如果配置版本和原版本不一致,则更新
            if (dto.configVersion == configVersion) {
                // Resending the same version changes nothing, so the trial counts are not reloaded
                // either.
                return
            }
            // 清除旧的配置
            configList.clear()
            // Both lists are cleared before the new items are added, so no entry from the previous
            // version survives an update.
            withoutRouterPages.clear()
            configVersion = dto.configVersion ?: ""
            // Missing fields fall back to 3 trials and 5 seconds, the same values these fields
            // start with.
            defaultTrialCount = dto.trialCount ?: 3
            defaultTaskExpireSecond = dto.taskExpireSec ?: 5
            // 解析新的配置
            dto.configItemList?.forEach {
                configList.add(ConfigData.fromDTO(it))
            }
            // 加入无需路由页面配置
            dto.withoutRouterPages?.also { withoutRouterPages.addAll(it) }
            // 试错次数配置
            addTrialCountInfo()
            // 打点
            TrackUtil.track2901Point(
                "getConfig",
                mapOf(
                    "parserVersion" to dto.parserVersion.toString(),
                    "configNum" to configList.size.toString(),
                    "trialCount" to dto.trialCount.toString(),
                    "configVersion" to dto.configVersion,
                    "taskExpireSec" to dto.taskExpireSec.toString()
                )
            )
            // Custom parameters are tracked on every successful update, right after the config
            // point.
            trackCustomParams()
            LogUtil.OPEN?.e("[ConfigManager] ParseConfig success, configItem size: ${configList.size}")
        } catch (e: Throwable) {
            LogUtil.OPEN?.e("[ConfigManager] ParseConfig error, $e")
        }
    }

    /**
     * taskMissMatch回调
     */
    fun recordTaskMissMatch(task: PrefetchTask) {
        // 剩余试错次数 -1
        task.fetch.remainTrialCount--
        // 落盘
        currentTrialInfo?.let { info ->
            (info.countMap ?: HashMap()).also {
                // A missing map is created and attached first, so the new count is kept in the
                // info object that gets saved.
                info.countMap = it
                it[task.taskId] = task.fetch.remainTrialCount
                // The write runs in a coroutine so the caller does not wait on disk access, and
                // the whole info object is saved each time, not only the changed entry.
                GlobalScope.launch {
                    MtopFly.bridge?.saveDataToDisk(JSON.toJSONString(info))
                    LogUtil.OPEN?.d("[ConfigManager] save trial info: ${JSON.toJSONString(currentTrialInfo)}")
                }
            }
        }
    }

    /**
     * 重置次数
     */
    fun resetTaskTrialCount(task: PrefetchTask) {
        // 重置次数
        task.fetch.remainTrialCount = defaultTrialCount
        // 落盘
        currentTrialInfo?.let { info ->
            // 移除即可
            info.countMap.also {
                // Removing the entry instead of storing a value lets a later load fall back to
                // whatever defaultTrialCount is then.
                it.remove(task.taskId)
                GlobalScope.launch {
                    MtopFly.bridge?.saveDataToDisk(JSON.toJSONString(info))
                    LogUtil.OPEN?.d("[ConfigManager] save trial info: ${JSON.toJSONString(currentTrialInfo)}")
                }
            }
        }
    }


    /**
     * 额外参数打点
     */
    fun trackCustomParams() {
        val customParams = mutableMapOf<String, String>()
        MtopFly.bridge?.customParamGetterMap?.forEach {
            var value = it.value.get().toString()
            // Values longer than 100 characters are cut to their first 99 plus "...", so a
            // 150-character value is tracked as 102 characters.
            if (value.length > 100) {
                value = "${value.substring(0, 99)}..."
            }
            // Each getter's key is tracked with a "k-" prefix, alongside its value's text form.
            customParams["k-${it.key}"] = value
        }
        TrackUtil.track2901Point("customParams", customParams)
    }
}
