/*
 * Samples pages that have no prefetch config and builds one from them. onNoConfigRoute opens an
 * ApiGroup for each new route, and onMissMatchMtop appends each captured call to a group. The next
 * route, or a 10 s timer, files the group under its pure schema. Once SAMPLE_COUNT non-empty
 * groups are gathered, a coroutine trims them to a common API list and serializes the most
 * frequent generated item.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.assist

import anet.channel.request.Request

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.ConfigDTO
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.MtopDataWrapper
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request.toIRequest
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.RequestUtil

import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CaptureManager {
    var timer: Timer? = null
    private val ignoreSchemaList = listOf(
        "FlutterMainActivity"
    )
    private val groupListMap = LinkedHashMap<String, MutableList<ApiGroup>>()

    var currentGroup: ApiGroup? = null
    var lastSchemaTime = 0L
    /**
     * The number of non-empty groups one pure schema needs before a config is built.
     */
    var SAMPLE_COUNT = 3
    /**
     * Non-null only while debug is on; setDebug stores this object here.
     */
    var OPEN: CaptureManager? = null

    fun setDebug(debug: Boolean) {
        OPEN = if (debug) this else null
    }

    internal fun generateConfig(groupList: List<ApiGroup>): String {
        return try {
            simplifyGroups(groupList)
            // Counts equal items. The fold keeps the earliest entry among equal top counts, since
            // it uses a strict <. With A=2 and B=1 the fold picks A. An empty list makes first()
            // throw, which yields "".
            val statisticMap = HashMap<ConfigDTO.Item, Int>()
            groupList.forEach {
                val item = Generator.buildPagePrefetchConfig(it)
                statisticMap[item] = (statisticMap[item] ?: 0) + 1
            }
            LogUtil.OPEN?.e("[CaptureManager] generate config for page: \n" + JSON.toJSONString(
                statisticMap.entries.fold(statisticMap.entries.first()) { acc, now ->
                    if (acc.value < now.value) now else acc
                }.key,
                true
            ), null, "MTOP_FLY_CAPTURE")
            JSON.toJSONString(
                statisticMap.entries.fold(statisticMap.entries.first()) { acc, now ->
                    if (acc.value < now.value) now else acc
                }.key
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            ""
        }
    }

    /**
     * Picks the shortest name list; on ties the last such group wins, because of >=. Each group is
     * then rebuilt in that order, keeping the first entry per name. For example, [a,b,c] and [a,c]
     * both become [a,c].
     */
    private fun simplifyGroups(groupList: List<ApiGroup>) {
        var tempApiList = groupList.first().apiNameList
        groupList.forEach {
            if (tempApiList.size >= it.apiNameList.size) {
                tempApiList = it.apiNameList
            }
        }
        groupList.forEach { apiGroup ->
            val groupApiMap = apiGroup.apiList
            apiGroup.apiList = mutableListOf()
            tempApiList.forEach {
                groupApiMap.firstOrNull { api ->
                    api.api == it
                }?.let {
                    apiGroup.apiList.add(it)
                }
            }
        }
    }

    // 采样策略：累计缺失 mtop 接口
    fun onMissMatchMtop(request: Request, data: MtopDataWrapper, group: ApiGroup) {
        // A request with no resolvable API name is not recorded.
        val api = RequestUtil.getMtopApiFromRequest(request) ?: return
        val params = request.toIRequest().params
        val method = request.method
        // The response bytes are decoded as UTF-8 and parsed. When there are no bytes, the result
        // is null.
        val result = data.byteArray?.let { JSON.parseObject(it.toString(Charsets.UTF_8)) }

        group.apiList.add(
            ApiInfo(
                api,
                method,
                params,
                result,
                request.rs?.reqStart ?: 0,
                request.headers
            )
        )

        LogUtil.OPEN?.d("[CaptureManager] capture new api: $api", "MTOP_FLY_CAPTURE")
    }

    // 采样策略：累计缺失 schema
    @Synchronized
    fun onNoConfigRoute(schema: String) {
        if (ignoreSchemaList.contains(schema)) {
            return
        }

        // 过滤单个schema的配置
        if (System.currentTimeMillis() - lastSchemaTime < 1000) {
            return
        }

        // 将本次路由放入缓存
        currentGroup?.let { group ->
            val pureSchema = group.pureSchema
            groupListMap.getOrPut(pureSchema) { LinkedList() }.apply {
                add(group)
            }.let { groupList ->
                currentGroup = null
                // The group is already closed, so its pending flush is cancelled.
                timer?.cancel()
                // Empty groups are dropped so that only captured pages count toward SAMPLE_COUNT.
                groupList.removeAll { it.apiList.isEmpty() }
                if (groupList.size >= SAMPLE_COUNT) {
                    // The bucket is removed before the launch, so the next samples start fresh.
                    groupListMap.remove(pureSchema)
                    GlobalScope.launch {
                        generateConfig(groupList)
                    }
                }
            }
        }

        // An empty schema, as sent by the timer, only flushes the open group.
        if (schema.isEmpty()) {
            return
        }

        LogUtil.OPEN?.e("[CaptureManager] capture new schema: $schema", null, "MTOP_FLY_CAPTURE")
        currentGroup = ApiGroup().also { apiGroup ->
            apiGroup.schema = schema
            apiGroup.startTime = System.currentTimeMillis()
        }
        lastSchemaTime = System.currentTimeMillis()
        // After 10 s the timer calls back with "", which passes the 1 s throttle and closes the
        // group.
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    onNoConfigRoute("")
                }

            }, 10 * 1000)
        }
    }
}
