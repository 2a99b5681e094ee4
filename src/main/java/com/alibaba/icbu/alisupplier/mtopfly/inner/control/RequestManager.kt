/*
 * RequestManager keeps a shared list of prefetch tasks built from route configs, sends each one as
 * an mtop call, and later matches real outgoing requests against them. arrangeConfigJob first
 * prunes old tasks through doTaskClean, then creates a PrefetchTask for every usable fetch of the
 * config and of its same-group configs, and launches each in the caller's scope. launchTask fills
 * the id and parameters and then calls doMtopRequest on the IO dispatcher. findMatchTask checks a
 * real request against the tasks in list order (api, method, main headers, parameters, then age)
 * and marks the first hit as matched.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.control

import anetwork.channel.interceptor.InterceptorManager
import com.alibaba.fastjson.JSON
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.config.ConfigData
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.PrefetchTask
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.net.request.IRequest
import com.alibaba.icbu.alisupplier.mtopfly.inner.data.route.SchemaData
import com.alibaba.icbu.alisupplier.mtopfly.inner.hook.NetInterceptor
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.FetchUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.JsonUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.RequestUtil
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.TrackUtil
import com.alibaba.intl.android.mtop.MtopClient
import com.alibaba.intl.android.mtop.MtopRequestWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RequestManager {
    /**
     * Set on every prefetch request by doMtopRequest, together with HEADER_SESSION;
     * getTaskByIdAndSession looks tasks up by the same id and session pair.
     */
    const val HEADER_REQUEST_ID = "mtop_fly_req_id"
    const val HEADER_SESSION = "mtop_fly_req_session"
    /**
     * isHeaderMatch requires these header values to be equal between the prefetch and the real
     * request.
     */
    private val HEADER_MAIN_KEYS = listOf("x-sid", "x-uid", "x-devid", "user-agent")
    // 路由配置中的FUNCTION_PARAM前缀
    private const val FUNCTION_PARAM_PREFIX = "FUNCTION_PARAM-"
    /**
     * The only function-param name that processFunctionParam acts on: a String value under
     * "FUNCTION_PARAM-USER_INFO" is passed to setUserInfo instead of being sent as a parameter.
     */
    private const val FUNCTION_PARAM_USER_INFO = "USER_INFO"
    // 参数对比中可忽略的参数
    private val PARAMS_IGNORE_KEYS = listOf<String>()
    // 当前正在执行的任务
    private val runningTaskList: MutableList<PrefetchTask> = mutableListOf()
    // 当前正在执行的同组配置的所有路由配置
    private val currentSameGroupConfigs = mutableListOf<ConfigData>()

    /**
     * mtop请求
     */
    private suspend fun doMtopRequest(task: PrefetchTask): Boolean {
        // The task's parameters must already have been filled by launchTask; if they are null, no
        // request is sent and the result is false.
        val params = task.filledParams ?: return false
        // 请求参数
        val taskId = task.taskId
        val mtopApi = task.api
        val method = task.method
        val version = task.version
        val needLogin = task.needLogin
        val session = task.session

        // The call is synchronous, so it runs on the IO dispatcher. The result is true only when a
        // response exists and isApiSuccess holds.
        return withContext(Dispatchers.IO) {
            try {
                // 开始执行请求
                val mtopRequestWrapper = MtopRequestWrapper.build(mtopApi, version, method)
                val map =
                    HashMap<String, String>().also {
                        it[HEADER_REQUEST_ID] = taskId
                        it[HEADER_SESSION] = session
                    }
                mtopRequestWrapper.setRequestHeaders(map)
                // 请求参数
                params.forEach {
                    // Parameters consumed by processFunctionParam are not added as normal request
                    // parameters.
                    val processed = processFunctionParam(it.key, it.value, mtopRequestWrapper)
                    if (!processed) {
                        mtopRequestWrapper.addRequestParameters(it.key, it.value)
                    }
                }

                mtopRequestWrapper.setNeedLogin(needLogin)
                mtopRequestWrapper.setAppendDefaultParams(false)
                mtopRequestWrapper.setUseWua(false)
                mtopRequestWrapper.enableDisplayRequestParameters(true, true)
                val mtopResponse = MtopClient.syncRequest(mtopRequestWrapper)
                // 开启日志时打印主要日志
                LogUtil.OPEN?.d("$taskId | [RequestManager] task request finish, mtop: $mtopApi, retCode: ${mtopResponse?.retCode}, params: ${JSON.toJSON(params)}")
                // A null or unsuccessful response is tracked with its retCode and retMsg under
                // step "response" and counts as a failure.
                if (mtopResponse == null || !mtopResponse.isApiSuccess) {
                    TrackUtil.track2901Point("requestFailed", mapOf("taskId" to taskId, "session" to session, "step" to "response", "code" to mtopResponse?.retCode.toString(), "msg" to mtopResponse?.retMsg.toString()))
                    return@withContext false
                }
            } catch (throwable: Throwable) {
                // Any throwable from building or sending the request is logged and tracked under
                // step "exception", and the result is false.
                LogUtil.OPEN?.d("$taskId | [RequestManager] prefetch failed, mtop: $mtopApi, params: ${JSON.toJSON(params)}, exception: ${throwable.stackTrace}")
                TrackUtil.track2901Point("requestFailed", mapOf("taskId" to taskId, "session" to session, "step" to "exception", "msg" to throwable.message.toString()))
                return@withContext false
            }

            return@withContext true
        }
    }

    /**
     * Headers are compared only when the real request's user-agent starts with "MTOPSDK". A
     * missing user-agent or another prefix counts as a match. The first differing main key is
     * stored as a "header" missMatchInfo.
     */
    private fun isHeaderMatch(
        preReq: IRequest,
        realReq: IRequest,
        task: PrefetchTask
    ): Boolean {
        val preHeaders = preReq.headers
        val realHeaders = realReq.headers
        // user-agent必须是mtopsdk的
        val userAgent = realHeaders["user-agent"] ?: return true
        if (!userAgent.startsWith("MTOPSDK")) {
            return true
        }
        HEADER_MAIN_KEYS.forEach {
            // Two absent headers are equal. If only one is absent it is a mismatch, and toString
            // records the absent side as "null".
            if (preHeaders[it] != realHeaders[it]) {
                task.missMatchInfo =
                    PrefetchTask.MissMatchInfo("header", it, preHeaders[it].toString(), realHeaders[it].toString())
                return false
            }
        }
        return true
    }

    /**
     * 1. 过滤FUNCTION_PARAM-开头的参数
     * 2. 解析JSON_BRANCH-先的参数
     * 3. 同名参数必须保证值相等
     */
    private fun isParamMatch(
        task: PrefetchTask,
        realReq: IRequest
    ): Boolean {
        // Both the prefetch and the real parameters are parsed against the same DSL map. A null
        // request or a null DSL map fails the match without setting missMatchInfo.
        val request = task.request ?: return false
        val paramsDSLMap = task.fetch.paramsDSLMap ?: return false
        // This is a mutable copy because JSON_BRANCH- keys are rewritten in place to their bare
        // name, which makes the second pass skip that top-level key.
        val extraPathKeys = RequestUtil.getFlatParamKeys(paramsDSLMap).toMutableList()
        val preParamsJson = RequestUtil.parseJsonRecursive(request.params, paramsDSLMap)
        val realParamsJson = RequestUtil.parseJsonRecursive(realReq.params, paramsDSLMap)

        // First pass: every plain DSL key is read as a path in both parameter sets. A missing
        // value becomes "", so a key absent on one side and empty on the other still matches.
        for (index in 0 until extraPathKeys.size) {
            val paramKey = extraPathKeys[index]
            // 忽略functionParam开头的参数
            if (paramKey.startsWith(FUNCTION_PARAM_PREFIX)) {
                continue
            } else if (paramKey.startsWith("JSON_BRANCH-")) {
                // 路由配置中预请求的指定值参数
                extraPathKeys[index] = paramKey.substring("JSON_BRANCH-".length)
                continue
            }

            val preValue = JsonUtil.path(preParamsJson, paramKey) ?: ""
            val realValue = JsonUtil.path(realParamsJson, paramKey) ?: ""

            if (preValue.toString() != realValue.toString()) {
                task.missMatchInfo = PrefetchTask.MissMatchInfo("param", paramKey, preValue.toString(), realValue.toString())
                return false
            }
        }

        // 去掉预设路由中需要对比的参数，剩下就是真正用于对比的其他参数，这些最终都需要一致
        realParamsJson.entries.forEach {
            // Second pass: every real top-level parameter not named in extraPathKeys must
            // stringify the same as the prefetch value. A key absent from the prefetch gives
            // "null", and keys present only in the prefetch are never checked.
            val paramKey = it.key
            if (extraPathKeys.contains(paramKey)) {
                return@forEach
            }

            val realCurrentValue = it.value.toString()
            val preCurrentValue = preParamsJson[paramKey].toString()
            // 参数在忽略列表中或相等
            if (PARAMS_IGNORE_KEYS.contains(paramKey) || preCurrentValue == realCurrentValue) {
                return@forEach
            }

            // Only the first differing key is recorded, as "other_param".
            task.missMatchInfo = PrefetchTask.MissMatchInfo("other_param", paramKey, preCurrentValue, realCurrentValue)
            return false
        }

        return true
    }

    /**
     * Checks run from cheapest to costliest. An already matched task never matches again. A
     * different api fails without missMatchInfo, so unrelated tasks are not flagged. Method,
     * headers and parameters come next, and expiry comes last.
     */
    private fun isRequestMatch(task: PrefetchTask, realReq: IRequest): Boolean {
        if (task.matched) {
            return false
        }
        val request = task.request ?: return false
        if (request.api != realReq.api) {
            return false
        }
        if (request.method != realReq.method) {
            task.missMatchInfo = PrefetchTask.MissMatchInfo("method", "method", request.method, realReq.method)
            return false
        }

        if (!isHeaderMatch(request, realReq, task)) {
            return false
        }
        if (!isParamMatch(task, realReq)) {
            return false
        }

        // Measured from startTime, which launchTask sets just before the network call. For
        // example, with a 3600000 ms limit, a match 3600001 ms later is recorded as "expired".
        val deltaTime = System.currentTimeMillis() - task.startTime
        // 需要判断预请求是否过期
        if (deltaTime > task.expireTimeMills) {
            task.missMatchInfo = PrefetchTask.MissMatchInfo("expired", "", "deltaTime" + deltaTime, "expireTime" + task.expireTimeMills)
            return false
        }

        // 剩余尝试次数不是默认值时重置remainTrialCount
        val preTrialCount = task.fetch.remainTrialCount
        // On a successful match, ConfigManager resets the task's trial count whenever it differs
        // from the default.
        if (preTrialCount != ConfigManager.defaultTrialCount) {
            ConfigManager.resetTaskTrialCount(task)
        }
        return true
    }

    /**
     * 为配置的函数类型参数赋值
     */
    private fun processFunctionParam(key: String, value: Any?, mtopRequestWrapper: MtopRequestWrapper): Boolean {
        // A non-String value, even under the prefix, returns false and is therefore sent as a
        // normal parameter.
        if (value !is String) {
            return false
        } else if (!key.startsWith(FUNCTION_PARAM_PREFIX)) {
            return false
        }

        // replace strips every occurrence of the prefix, not only the leading one.
        val realKey = key.replace(FUNCTION_PARAM_PREFIX, "")
        if (realKey == FUNCTION_PARAM_USER_INFO) {
            mtopRequestWrapper.setUserInfo(value)
        }

        // Any String-valued prefixed key returns true, even when its name is not USER_INFO, so it
        // is dropped from the request.
        return true
    }

    /**
     * 开始请求fetch
     */
    fun arrangeConfigJob(configData: ConfigData, schemaData: SchemaData, scope: CoroutineScope, sameGroupConfigs: List<ConfigData>, session: String) {
        // 尝试清除不匹配的请求，无论如何都需要尝试清除，排序最前面，避免影响后续工作
        val needStart = doTaskClean(configData)
        // doTaskClean returns false when this config is in the current same group. The earlier
        // tasks are then kept and no new ones are started.
        if (!needStart) {
            return
        }

        // 开始执行配置以及同组配置中的fetch
        currentSameGroupConfigs.clear()
        // Recorded so that a later route to any of these configs reuses the tasks started now.
        currentSameGroupConfigs.addAll(sameGroupConfigs)

        // The main config comes first, followed by its group, so its tasks come first in
        // runningTaskList and therefore in findMatchTask's scan.
        val allConfig = mutableListOf<ConfigData>(configData)
        allConfig.addAll(sameGroupConfigs)

        allConfig.forEach { config ->
            config.fetchList.forEach { fetch ->
                if (fetch.remainTrialCount <= 0) {
                    LogUtil.OPEN?.e("${fetch.id} | [RequestManager] task trial count is 0, disable")
                    TrackUtil.trackTaskDisable(fetch.id, session)
                    return@forEach
                }
                // 同组配置预请求时间设置为1小时超时
                val expireMils = if (sameGroupConfigs.contains(config)) 3600000 else ConfigManager.defaultTaskExpireSecond * 1000
                val task = PrefetchTask(schemaData, fetch.id, fetch, expireMils, session)
                // The task is added before launching, so findMatchTask already sees it while it is
                // still parsing or requesting.
                runningTaskList.add(task)
                launchTask(task, scope)
            }
        }
    }

    /**
     * 环境变化时，清除所有正在执行的任务
     */
    fun cleanOnEnvChange(envMsg: String) {
        // Every task is reported, including matched ones, and then the whole list is dropped.
        runningTaskList.forEach {
            TrackUtil.trackTaskClean("envChange", it, it.fetch.remainTrialCount, ConfigManager.defaultTrialCount, envMsg)
        }
        runningTaskList.clear()
    }

    /**
     * 任务清理
     * 1. 未匹配且出现missMatch的任务，记录missMatch后移除
     * 2. 新配置属于当前同组配置时，保留其余任务
     * 3. 其余未被消费的任务上报后全部清除
     * @return false 本次不需要继续进行参数解析执行fetch
     */
    fun doTaskClean(newRouteConfig: ConfigData?): Boolean {
        // With an empty list the caller always proceeds, even for a same-group config.
        if (runningTaskList.isEmpty()) {
            return true
        }

        // 清除miss match的任务
        runningTaskList.removeAll {
            // A task that never matched but failed a comparison is recorded with ConfigManager and
            // removed. This runs on every call, even when the other tasks are kept.
            if (!it.matched && it.missMatchInfo != null) {
                ConfigManager.recordTaskMissMatch(it)
                LogUtil.OPEN?.e("${it.taskId} | [RequestManager] remove param miss match task, remain trial count: ${it.fetch.remainTrialCount}")
                TrackUtil.trackTaskClean("missMatch", it, it.fetch.remainTrialCount, ConfigManager.defaultTrialCount)
                return@removeAll true
            } else {
                return@removeAll false
            }
        }

        // 如果是同组配置的路由配置，那么可以保留之前发起的fetch
        if (currentSameGroupConfigs.contains(newRouteConfig)) {
            // false tells arrangeConfigJob to keep the remaining tasks and start nothing. A null
            // config is never contained, so it falls through to a full clear.
            return false
        }

        // 任务没有被消费，无法匹配到请求
        runningTaskList.forEach { task ->
            // 已经匹配过的任务或者已经报错的任务无需上报
            if (task.matched || task.state == PrefetchTask.TaskState.PARSE_FAILED) {
                return@forEach
            }
            LogUtil.OPEN?.e("${task.taskId} | [RequestManager] remove not consume task, remain trial count: ${task.fetch.remainTrialCount}")
            TrackUtil.trackTaskClean("notConsume", task, task.fetch.remainTrialCount, ConfigManager.defaultTrialCount)
        }

        runningTaskList.clear()
        return true
    }

    /**
     * 寻找匹配的请求
     */
    fun findMatchTask(request: IRequest): PrefetchTask? {
        // The scan follows insertion order and the first match wins. Tasks after the match are not
        // checked, and only earlier same-API tasks are collected.
        var matchTask: PrefetchTask? = null
        val sameApiTasks = ArrayList<PrefetchTask>()
        for (task in runningTaskList) {
            val isMatch = isRequestMatch(task, request)
            if (isMatch) {
                matchTask = task
                break
            }

            if (task.request?.api == request.api) {
                sameApiTasks.add(task)
            }
        }

        matchTask?.matchTime = System.currentTimeMillis()
        if (matchTask != null) {
            matchTask.markMatched()
            // On a match, earlier same-API tasks lose their missMatchInfo, so the next doTaskClean
            // does not remove them as mismatches.
            sameApiTasks.forEach { it.missMatchInfo = null }
        } else {
            // With no match, each same-API task's mismatch is reported. The info is kept, so the
            // next doTaskClean removes those tasks.
            sameApiTasks.forEach {
                val missMatchInfo = it.missMatchInfo ?: return@forEach
                LogUtil.OPEN?.e("${it.taskId} | [RequestManager] request {${missMatchInfo.type}} value not match, pre: ${missMatchInfo.preValue}  <-->  real: ${missMatchInfo.realValue}")
                TrackUtil.trackRequestMatchFailed(missMatchInfo.type, it, missMatchInfo.key, missMatchInfo.preValue, missMatchInfo.realValue)
            }
        }

        return matchTask
    }

    /**
     * Both fields must agree. The id may already have been replaced by fillParam, which runs
     * before doMtopRequest writes it into the header.
     */
    fun getTaskByIdAndSession(taskId: String, session: String): PrefetchTask? {
        return runningTaskList.firstOrNull { it.taskId == taskId && it.session == session }
    }

    fun removeTask(prefetchTask: PrefetchTask) {
        runningTaskList.remove(prefetchTask)
    }

    /**
     * 执行fetch任务：处理占位符、解析参数并发起预请求
     */
    private fun launchTask(task: PrefetchTask, scope: CoroutineScope) {
        // The state moves from PARSING either to PARSE_FAILED, or to REQUESTING and then RESPONSE.
        // Listeners are notified after a response whether it succeeded or not.
        scope.launch {
            task.state = PrefetchTask.TaskState.PARSING
            // 1.处理占位符
            val newId = FetchUtil.fillParam(task.taskId, task)
            if (newId != null) {
                task.taskId = newId
            }

            // 2.解析参数
            val filledParams = FetchUtil.getFilledParams(task)
            // A parse failure is tracked, and the coroutine ends without sending a request.
            if (filledParams == null) {
                TrackUtil.trackTaskSend(task, PrefetchTask.TaskState.PARSING.name, false)
                task.state = PrefetchTask.TaskState.PARSE_FAILED
                return@launch
            }
            task.filledParams = filledParams

            // 3.发起预请求
            task.state = PrefetchTask.TaskState.REQUESTING
            task.startTime = System.currentTimeMillis()
            val success = doMtopRequest(task)
            task.state = PrefetchTask.TaskState.RESPONSE
            TrackUtil.trackTaskSend(task, "REQUEST", success)
            task.notifyListeners()
        }.invokeOnCompletion { cause ->
            // A task cancelled with its route's scope reports failure, so waiting requests go on.
            if (cause != null) task.notifyListeners()
        }
    }

    /**
     * Adds NetInterceptor to the network layer's interceptor chain.
     */
    fun setup() {
        InterceptorManager.addInterceptor(NetInterceptor)
    }

    /**
     * Counts every task still held, including matched and parse-failed ones.
     */
    fun taskCount() = runningTaskList.size
}
