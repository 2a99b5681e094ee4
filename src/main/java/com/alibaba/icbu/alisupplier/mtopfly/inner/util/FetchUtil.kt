/*
 * Builds a prefetch task's request parameters by filling placeholders in its parameter DSL map.
 * getFilledParams walks the map, and fillOneParamValue recurses into nested maps and sends each
 * leaf string to fillParam. fillParam runs four fixed passes: schema query, pre-schema query,
 * custom env params, then values from another task's response. Any unresolved placeholder makes
 * the whole result null, and that failure is tracked.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.util

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.RequestManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.PrefetchTask
import java.util.regex.Pattern

object FetchUtil {
    // #{key}: query of the schema uri, %{key}: query of the pre-schema uri,
    // ${key}: custom env param, @{taskId::path}: value from another task's response
    private val queryReg = Pattern.compile("#\\{(.*?)\\}").toRegex()
    private val preQueryReg = Pattern.compile("%\\{(.*?)\\}").toRegex()
    private val envReg = Pattern.compile("\\$\\{(.*?)\\}").toRegex()
    /**
     * Non-greedy groups keep "#{a}-#{b}" as two matches, with keys a and b.
     */
    private val mtopReg = Pattern.compile("@\\{(.*?)\\}").toRegex()

    private suspend fun fillOneParamValue(any: Any, task: PrefetchTask, baseKey: String): String? {
        if (any is Map<*, *>) {
            val map = mutableMapOf<String, Any>()
            for ((k, v) in any) {
                if (k == null || v == null) continue
                // The dotted key, such as "body.id", is used only when reporting a failure. Null
                // keys and values are skipped, and one failed child fails the whole map.
                val res = fillOneParamValue(v, task, "$baseKey.$k") ?: return null
                map[k.toString()] = res
            }
            // A nested map comes back as a JSON string, not as a map.
            return JSON.toJSONString(map)
        } else {
            return fillParam(any.toString(), task) ?: run {
                TrackUtil.track2901Point(
                    "paramFillFailed",
                    mapOf("taskId" to task.taskId, "session" to task.session, "success" to "false", "key" to baseKey)
                )
                return null
            }
        }
    }

    private suspend fun fillStr(
        input: String,
        reg: Regex,
        getValueFunc: suspend (String) -> String?
    ): String? {
        var output = input
        reg.findAll(input).forEach {
            // This return leaves fillStr itself, so one unresolved key aborts the whole pass.
            val match = it.groups[0]?.value ?: return null
            val key = it.groups[1]?.value ?: return null
            val value = getValueFunc(key) ?: return null
            // replace swaps every copy of the placeholder at once.
            output = output.replace(match, value)
        }
        return output
    }

    fun getEnvParam(key: String, task: PrefetchTask): String? {
        val getter = MtopFly.bridge?.customParamGetterMap
        return if (getter == null) {
            null
        } else if (getter.containsKey(key)) {
            getter[key]?.get()
        } else {
            TrackUtil.track2901Point(
                "paramGetFailed/getEnvParam",
                mapOf("step" to "getEnvParam", "taskId" to task.taskId, "session" to task.session, "key" to key, "success" to "false")
            )
            null
        }
    }

    suspend fun fillParam(rule: String, task: PrefetchTask): String? {
        var value = rule
        // A missing query value becomes "" rather than failing. Because the passes run in
        // sequence, text inserted by an earlier pass is scanned again by the later passes.
        value = fillStr(value, queryReg) {
            UriUtil.getQueryValue(task.schemaData.schemaUri, it) ?: ""
        } ?: return null
        value = fillStr(value, preQueryReg) {
            UriUtil.getQueryValue(task.schemaData.preSchemaUri, it) ?: ""
        } ?: return null
        value = fillStr(value, envReg) {
            getEnvParam(it, task)
        } ?: return null
        value = fillStr(value, mtopReg) {
            // "t1::data.id" gives task id t1 and path data.id. Any further "::" parts are ignored.
            val tmps = it.split("::")
            val id = tmps.getOrNull(0) ?: return@fillStr null
            val path = tmps.getOrNull(1) ?: return@fillStr null
            val responseTask = RequestManager.getTaskByIdAndSession(id, task.session) ?: return@fillStr null
            // This suspends until the other task in the same session has its data.
            val res = responseTask.waitData() ?: return@fillStr null

            val tmp = JsonUtil.path(res, path) ?: return@fillStr null
            tmp.toString()
        } ?: return null
        return value
    }

    suspend fun getFilledParams(prefetchTask: PrefetchTask): Map<String, Any>? {
        val res = mutableMapOf<String, Any>()
        // With no DSL map, the result is an empty map, not null.
        val params = prefetchTask.fetch.paramsDSLMap ?: return res
        for ((key, value) in params) {
            res[key] = fillOneParamValue(value, prefetchTask, key) ?: return null
        }
        return res
    }
}
