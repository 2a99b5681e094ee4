/*
 * Builds tracking events for the prefetch flow and sends each one through track2901Point. That
 * method forwards a fixed module name, an event name and a string map to MtopFly.bridge. Event
 * names combine a category with the step or outcome, such as "configMatchFailed/query" or
 * "taskConsume.true". Argument keys come from the private TrackArgKey constants. Nothing is sent
 * while MtopFly.bridge is null.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.util

import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.PrefetchTask

internal object TrackUtil {
    fun track2901Point(
        module: String,
        params: Map<String, String>,
    ) {
        // Every event shares this outer module name, and the per-event name is passed as module.
        val module2901 = "mtop_fly"
        LogUtil.OPEN?.d(
            "[TrackUtil] track 2901: $module, params: ${JSON.toJSONString(params)}",
            "MTOP_FLY_TRACK"
        )
        MtopFly.bridge?.track2901Point(module2901, module, params)
    }

    fun trackMatchFailed(
        step: String,
        key: String,
        cfgValue: String,
        realValue: String?,
        schema: String?,
        session: String
    ){
        track2901Point(
            "configMatchFailed/${step}",
            mapOf(
                TrackArgKey.SCHEMA to schema.toString(),
                TrackArgKey.STEP to step,
                TrackArgKey.SESSION to session,
                TrackArgKey.KEY to key,
                TrackArgKey.CFG to cfgValue,
                TrackArgKey.REAL to realValue.toString()
            )
        )
    }

    fun trackRequestMatchFailed(
        step: String,
        task: PrefetchTask,
        key: String?,
        preValue: Any?,
        realValue: Any?
    ) {
        // Here the step is stored under the type key, not step, unlike in trackMatchFailed.
        track2901Point(
            "requestMatchFailed/${step}",
            mapOf(
                TrackArgKey.TYPE to step,
                TrackArgKey.TASK_ID to task.taskId,
                TrackArgKey.SESSION to task.session,
                TrackArgKey.KEY to key.toString(),
                TrackArgKey.PRE to preValue.toString(),
                TrackArgKey.REAL to realValue.toString(),
            )
        )
    }

    /**
     * Always reports success as "false", and the event name carries no step or outcome.
     */
    fun trackTaskDisable(taskId: String, session: String) {
        track2901Point(
            "taskDisable",
            mapOf(
                TrackArgKey.TASK_ID to taskId,
                TrackArgKey.SESSION to session,
                TrackArgKey.SUCCESS to false.toString(),
            )
        )
    }

    /**
     * The outcome is part of the event name, so success=false gives "taskConsume.false", and it is
     * also repeated under the success key.
     */
    fun trackTaskConsume(task: PrefetchTask, success: Boolean, earlyTime: Long, durationTime: Long) {
        track2901Point(
            "taskConsume.${success}",
            mapOf(
                TrackArgKey.TASK_ID to task.taskId,
                TrackArgKey.SESSION to task.session,
                TrackArgKey.EARLY to earlyTime.toString(),
                TrackArgKey.DURATION to durationTime.toString(),
                TrackArgKey.SUCCESS to success.toString(),
            )
        )
    }

    /**
     * msg defaults to empty, so the map always holds a msg entry.
     */
    fun trackTaskClean(step: String, task: PrefetchTask, remainTrialCount: Int, totalTrialCount: Int, msg: String = "") {
        track2901Point(
            "taskClean/$step",
            mapOf(
                TrackArgKey.STEP to step,
                TrackArgKey.TASK_ID to task.taskId,
                TrackArgKey.SESSION to task.session,
                TrackArgKey.REMAIN to remainTrialCount.toString(),
                TrackArgKey.TOTAL to totalTrialCount.toString(),
                TrackArgKey.MSG to msg,
            )
        )
    }

    fun trackTaskSend(task: PrefetchTask, lastStep: String, success: Boolean) {
        // For example, lastStep "fetch" with success true names the event "taskSend/fetch.true".
        track2901Point(
            "taskSend/${lastStep}.${success}",
            mapOf(
                TrackArgKey.TASK_ID to task.taskId,
                TrackArgKey.SESSION to task.session,
                TrackArgKey.LAST_STEP to lastStep,
                TrackArgKey.SUCCESS to success.toString(),
            )
        )
    }

    /**
     * Argument key names used in the event maps; renaming one changes the keys that the bridge
     * receives.
     */
    private object TrackArgKey {
        const val TASK_ID = "taskId"
        const val SESSION = "session"
        const val EARLY = "earlyTime"
        const val DURATION = "durationTime"
        const val SUCCESS = "success"
        const val STEP = "step"
        const val REMAIN = "remainTrialCount"
        const val TOTAL = "totalTrialCount"
        const val MSG = "msg"
        const val LAST_STEP = "lastStep"

        const val KEY = "key" // 参数key
        const val TYPE = "type"
        const val PRE = "preValue" // 预期值
        const val REAL = "realValue" // 实际值
        const val SCHEMA = "schema" // 页面schema
        const val CFG = "cfgValue"
    }
}
