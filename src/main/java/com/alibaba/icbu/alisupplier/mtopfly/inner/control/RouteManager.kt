/*
 * Handles each page route: repeat routes to the same schema within 100 ms are ignored, and every
 * accepted route gets a fresh coroutine scope. The previous scope is kept alive only until the
 * default task expiry time passes, then cancelled. In the new scope a matching config item is
 * looked up, the match is tracked, and the job is handed to RequestManager; with no match, tasks
 * are cleaned. setup registers the global router hook once.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.control

import android.nirvana.core.bus.route.Router
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.route.SchemaData
import com.alibaba.icbu.alisupplier.mtopfly.inner.hook.RouteBefore
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.TrackUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.UUID

internal object RouteManager {

    /**
     * Last accepted schema; it starts empty, and SchemaData receives it as the previous schema.
     */
    private var preSchema = ""
    private var preRouteTime = 0L
    private var currentScope: CoroutineScope? = null

    private var beforeAdded = false

    /**
     * Milliseconds, compared with the difference of currentTimeMillis values.
     */
    private const val DEBOUNCING_TIME = 100

    private fun scope(): CoroutineScope {
        if (currentScope == null) {
            currentScope = CoroutineScope(Dispatchers.Default)
        }
        return currentScope!!
    }

    fun onRoute(schema: String, from: String) {
        val now = System.currentTimeMillis()
        // Same schema at 1000 ms then 1050 ms: the second call is dropped. Dropped calls don't
        // update preRouteTime, so the window counts from the last accepted route.
        if (now - preRouteTime < DEBOUNCING_TIME && schema == preSchema) {
            return
        }

        // Built before preSchema is overwritten, so it carries the prior schema.
        val schemaData = SchemaData(schema, preSchema)
        preSchema = schema
        preRouteTime = now
        // On the previous scope, start a job that cancels that scope after the default task expiry time
        val preScope = currentScope
        preScope?.launch {
            delay(ConfigManager.defaultTaskExpireSecond * 1000L)
            preScope.cancel()
        }
        // Clearing it makes scope() build a new scope, so the delayed cancel only hits the old
        // one.
        currentScope = null
        val scope = scope()
        scope.launch {
            try {
                // A 32-character hex id shared by the tracking point and the arranged job.
                val sessionId = UUID.randomUUID().toString().replace("-", "")
                val matchConfigItem = ConfigManager.findMatchConfigItem(schemaData, from, sessionId)
                if (matchConfigItem != null) {
                    val fetchList = matchConfigItem.fetchList

                    val paramMap = mutableMapOf<String, String>().apply {
                        put("success", "true")
                        put("schema", schemaData.schema)
                        put("preSchema", schemaData.preSchema)
                        put("session", sessionId)
                        val fetchIdList = fetchList.map { it.id }
                        put("fetchList", JSON.toJSONString(fetchIdList.toList()))
                    }

                    val sameGroupItems = ConfigManager.findSameGroupConfigItems(matchConfigItem)
                    if (sameGroupItems.isNotEmpty()) {
                        val sameGroupRegs = sameGroupItems.map { it.match.schemaReg.toString()}
                        paramMap["sameGroupSchemas"] = JSON.toJSONString(sameGroupRegs)
                    }

                    // 埋点，记录匹配成功的页面跳转
                    TrackUtil.track2901Point("configMatchSuccess", paramMap)

                    // 编排作业
                    RequestManager.arrangeConfigJob(matchConfigItem, schemaData, scope, sameGroupItems, sessionId)
                } else {
                    RequestManager.doTaskClean(null)
                }
            } catch (e: Throwable) {
                // Throwable is caught so a lookup failure is only logged.
                LogUtil.OPEN?.e("[RouteManager] find Match Config exception", e)
            }
        }
    }

    fun setup() {
        // Keeps repeated setup calls from adding the hook again.
        if (!beforeAdded) {
            beforeAdded = true
            Router.getInstance().addGolbalBefore(RouteBefore::class.java)
        }
    }
}
