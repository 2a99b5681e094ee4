/*
 * Matches tracking events and page exposures against the triggers of cached strategies, and runs
 * each matched strategy's action on the main thread. handleDaiCompute and addPageExposeTask both
 * launch work on one single-thread dispatcher, so trigger matching and SQLite queries run one at a
 * time. That work keeps only strategies whose frequency still allows firing and checks event id,
 * page, arg1 and args through isMatch. runCompute then runs an optional SQL check that passes when
 * a row's Result column is 1. The current page name and the pending exposure job are shared state:
 * addPageExposeTask ignores a repeated page until removePageExposeTask clears it.
 */
package com.alibaba.icbu.alisupplier.dai.engine

import com.alibaba.icbu.alisupplier.dai.monitor.DaiMonitor
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategy
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategyHelper
import com.alibaba.icbu.alisupplier.dai.strategy.DaiStrategyManager
import com.alibaba.icbu.alisupplier.dai.trigger.DaiTrigger
import com.alibaba.icbu.alisupplier.dai.trigger.DaiTriggerEvent
import com.tmall.android.dai.internal.database.DAIDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.tensorflow.contrib.tmall.sqlite.Cursor
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext

/**
 * 策略计算引擎，用于单例。
 */
object DaiComputeEngine {
    /**
     * Column read by isQueryResultMatch, so every trigger or condition SQL must alias its verdict
     * as Result.
     */
    private const val SQL_RESULT = "Result"
    private var mCurPageUrl: String? = null//当前页面的url
    private val TAG = DaiComputeEngine::class.java.simpleName
    /**
     * Lazy, so the database instance is first fetched on the first query, which runs on the
     * single-thread dispatcher.
     */
    private val DBInstance by lazy {
        DAIDatabase.getInstance()
    }

    /**
     * Last page handed to addPageExposeTask; the same name is skipped until removePageExposeTask
     * resets it to empty.
     */
    private var mCurPageName: String = "";//当前页面的唯一ID
    /**
     * Handle to the latest page-exposure scan, so removePageExposeTask can cancel it, even while
     * it waits in delay.
     */
    private var mPageExposeDelayJob: Job? = null

    // uri 做为urlID的 pagename
    internal val PAGE_URL_MATCH_SET: Set<String> = setOf(
        "page_hybriddefault"
    )

    /**
     * Each call builds a fresh scope on the single-thread dispatcher and returns the launched Job,
     * so blocks queue behind one another.
     */
    private fun runBlock(block: suspend CoroutineScope.() -> Unit) =
        CoroutineScope(coroutineContext).launch {
            block()
        }

    //单线程适用于串行化处理 sqlite 的查询，避免并发。
    private val coroutineContext: CoroutineContext = Executors.newSingleThreadExecutor().asCoroutineDispatcher()


    /**
     * 输入待匹配的数据，和模版，模版的通配符"%"，返回两者是否相同匹配。
     * @param   match   待匹配模版，准备匹配的字段，含有"%"，例如："%123ab","1234%","sd%3"之类
     * @param   target  要匹配的字段，是实际上报的数据。
     */
    private fun isMatch(match: String, target: String): Boolean {
        // "%ab%" matches by substring, "%ab" by suffix and "ab%" by prefix. A lone
        // "%" goes to the equality branch, and "%%" matches any target ending with "%".
        if (match.startsWith("%") && match.endsWith("%") && match.length > 2) {
            //matched if contains
            val middleMatch = match.substring(1, match.length - 1)
            // Example: "%ab%" against "xaby" takes the middle "ab", which "xaby" contains, so it
            // matches.
            if (target.contains(middleMatch)) {
                return true
            }
        } else if (match.startsWith("%") && match.length > 1) {
            // Example: "%ab" keeps "ab" and matches "cab" but not "abc".
            val postfix = match.substring(1, match.length)
            //matched if ends with
            if (target.endsWith(postfix)) {
                return true
            }
        } else if (match.endsWith("%") && match.length > 1) {
            val prefix = match.substring(0, match.length - 1)
            //matched if starts with
            if (target.startsWith(prefix)) {
                return true
            }
        } else {
            //matched if equals
            if (target == match) {
                return true
            }
        }
        // A "%" inside the pattern is literal: "sd%3" reaches the equality branch and matches only
        // the exact text "sd%3", case-sensitively.
        return false
    }


    @Throws(Exception::class)
    fun querySqlCondition(queryString: String): Boolean {
        // Unlike runCompute, this lets query exceptions reach the caller.
        val cursor: Cursor = query(queryString)
        return isQueryResultMatch(cursor)
    }

    /**
     * 判断查询结果是否匹配。
     * @param   cursor  查询后的数据，获取 SQL_RESULT 判断是否等于1执行匹配成功，其他情况（无数据、field找不到），都表示匹配失败，返回false。
     */
    private fun isQueryResultMatch(cursor: Cursor?): Boolean {
        // A null cursor fails the match without any close call.
        if (cursor == null) {
            return false
        }
        var result = false;
        // Rows are scanned until the first whose Result is 1. A missing column (-1) or any other
        // value keeps the result false.
        while (cursor.moveToNext()) {
            val columnIndex = cursor.getColumnIndex(SQL_RESULT)
            if (columnIndex != -1 && 1 == cursor.getInt(columnIndex)) {
                result = true
                break;
            }
        }
        // Closed on both the match and no-match paths once the loop ends.
        cursor.close()
        return result;
    }


    /**
     * 根据trigger中arg1的匹配规则，返回结果是否匹配。
     * @param   arg1  事件上报时arg1的字段，由 isMatch进行模糊匹配
     */
    private fun matchArg1(trigger: DaiTrigger, arg1: String?): Boolean {
        // A blank arg1 never matches, whatever the trigger patterns are.
        if (arg1.isNullOrBlank()) {
            return false
        }
        // A trigger without an arg1 list can never match.
        val arg1list: List<String?> = trigger.arg1 ?: return false
        var matched = false
        arg1list.forEach {
            if (isMatch(it!!, arg1)) {
                matched = true
            }
        }
        val arg1variantlist: List<String?>? = trigger.arg1nin
        // Exclusions are applied after inclusions and win. With include "btn%" and exclude
        // "btn_close", "btn_ok" matches but "btn_close" does not.
        if (!arg1variantlist.isNullOrEmpty()) {
            arg1variantlist.forEach {
                if (isMatch(it!!, arg1)) {
                    matched = false
                }
            }
        }
        return matched
    }

    /**
     * 根据trigger中args的匹配规则，返回结果是否匹配。
     * @param   plugLoggerMap  事件上报时所有的字段，
     */
    private fun matchArgs(trigger: DaiTrigger, plugLoggerMap: Map<String, String>?): Boolean {
        // A missing field map passes, even if the trigger has args or argsnin rules.
        if (plugLoggerMap == null) {
            return true
        }
        val argslist: Map<String?, List<String?>?>? = trigger.args
        val argsvariantlist: Map<String?, List<String?>?>? = trigger.argsnin
        if (argsvariantlist.isNullOrEmpty() && argslist.isNullOrEmpty()) {
            return true
        }
        // With only exclusion rules the result starts as true. With inclusion rules it stays false
        // until some pattern matches.
        var matched = argslist.isNullOrEmpty()
        if (!argslist.isNullOrEmpty()) {
            for ((key, value) in argslist) {
                // Rule keys absent from the event are skipped, so if no rule key appears in the
                // map, the inclusion rules leave the result false.
                if (!plugLoggerMap.containsKey(key)) {
                    continue
                }
                // Any pattern of any key is enough; keys are OR-ed, not AND-ed.
                value!!.forEach {
                    if (isMatch(it!!, plugLoggerMap[key] ?: "")) {
                        matched = true
                    }
                }
            }
        }
        // Any exclusion pattern matching a present field vetoes the match, even one set by the
        // inclusion rules.
        argsvariantlist?.let {
            for ((key, value) in it) {
                if (!plugLoggerMap.containsKey(key)) {
                    continue
                }
                value!!.forEach { argsValue ->
                    if (isMatch(argsValue!!, plugLoggerMap[key] ?: "")) {
                        matched = false
                    }
                }
            }
        }
        return matched
    }

    /**
     *
     * 3. 根据trigger中page的匹配规则，返回结果是否匹配。
     * @param   pageName  事件上报时pageName
     */
    internal fun matchPage(trigger: DaiTrigger, pageName: String?): Boolean {
        // Same include-then-exclude scheme as matchArg1, applied to the page name.
        if (pageName.isNullOrBlank()) {
            return false
        }
        val pagelist: List<String?> = trigger.pages ?: return false
        var matched = false
        pagelist.forEach {
            if (isMatch(it!!, pageName)) {
                matched = true
            }
        }
        // A page hit by any pagenin pattern is rejected even if pages matched it.
        val pagevariantlist: List<String?>? = trigger.pagenin
        if (!pagevariantlist.isNullOrEmpty()) {
            pagevariantlist.forEach {
                if (isMatch(it!!, pageName)) {
                    matched = false
                }
            }
        }
        return matched
    }

    /**
     * 在频率可用的策略中，按 eventId、page、arg1、args 依次匹配 trigger，返回第一个匹配的 trigger。
     * */
    internal fun matchTrigger(
        aPageName: String?,
        aEventID: Int,
        aArg1: String?,
        aArg2: String?,
        aArg3: String?,
        aPluginLogMap: Map<String, String>?
    ): DaiTrigger? {
        "handleTrigger: {${Thread.currentThread()}}"
        //当前没有缓存的策略
        if (DaiStrategyManager.getDaiStrategies().isEmpty()) {
            // No cached strategies means nothing can match.
            return null
        }
        //筛选出频率可用的策略
        val availableStrategies = DaiStrategyManager.getDaiStrategies().filter {
            // Strategies whose frequency limit is reached contribute no triggers.
            with(DaiStrategyHelper) { it.value.strategyFreqAvailable() }
        }
        // triggers
        val triggers: MutableList<DaiTrigger> = availableStrategies.values.flatMap {
            // Triggers are tried in the map's iteration order, and the first one passing all
            // checks wins, so later triggers for the same event are never considered.
            it.triggers
        }.toMutableList()

        //遍历所有 trigger
        triggers.forEach { trigger ->
            if (trigger.eventId == aEventID) { //比较事件类型
                // Checks short-circuit: page first, then arg1, then args.
                if (matchPage(trigger, aPageName)
                    && matchArg1(trigger, aArg1)
                    && matchArgs(trigger, aPluginLogMap)) {
                    return trigger
                }
            }
        }
        return null
    }


    /**
     * 取出 trigger 或策略条件中的 sql 语句进行查询，没有 sql 时直接放行。
     */
    internal fun runCompute(strategy: DaiStrategy, curTrigger: DaiTrigger): Boolean {
        // SQL on the trigger takes priority; the strategy condition's SQL is the fallback.
        var decodedSQL: String? = curTrigger.generateDecodedSQL()
        if (decodedSQL.isNullOrEmpty()) {
            decodedSQL = strategy.condition?.decodedSql
        }
        if (decodedSQL.isNullOrEmpty()) {
            // Without any SQL the strategy passes without touching the database.
            return true
        }
        try {
            // The outcome is reported to the monitor as "matched" or "matchfail" before being
            // returned.
            val queryResultMatch = isQueryResultMatch(query(decodedSQL))
            val monitorArgsMap = DaiMonitor.generateMonitorArgs(
                strategy, strategy.uuid,
                if (queryResultMatch) "matched" else "matchfail"
            )
            DaiMonitor.commitUTEvent(monitorArgsMap)
            DaiMonitor.submitDpSuccess(monitorArgsMap)
            return queryResultMatch
        } catch (e: Throwable) {
            // A query or cursor failure is reported as "matchfail" with the exception message, and
            // runCompute returns false.
            val monitorArgsMap = DaiMonitor.generateMonitorArgs(
                strategy,
                strategy.uuid,
                "matchfail",
                e.message
            )
            DaiMonitor.commitUTEvent(monitorArgsMap)
            DaiMonitor.submitDpSuccess(monitorArgsMap)
        }
        return false
    }

    fun removePageExposeTask() {
        "removePageExposeTask curPageName: $mCurPageName  job: $mPageExposeDelayJob"
        if (mPageExposeDelayJob != null) {
            // Cancelling throws into a scan suspended in delay, so its pending trigger never
            // fires.
            mPageExposeDelayJob?.cancel()
        }
        mPageExposeDelayJob = null
        // Clearing the name lets the next addPageExposeTask for the same page schedule a new scan.
        mCurPageName = "" //当前页面的唯一ID
        mCurPageUrl = null
    }

    /**
     * 新增页面测任务，
     * @param pageName 页面name
     * @param url 页面url， H5、混合栈页面需要替换。
     */
    fun addPageExposeTask(pageName: String?, url: String? = null) {
        if (pageName.isNullOrBlank()) {
            return
        }
        "addPageExposeTask pageName: $pageName, curPageName: $mCurPageName, url:$url"
        // Repeated calls for the current page are ignored until removePageExposeTask resets it.
        if (pageName == mCurPageName) {
            return
        }

        // Recorded before the empty check, so a page seen while no strategies are cached is not
        // rescanned until it is removed.
        mCurPageName = pageName
        if (DaiStrategyManager.getDaiStrategies().isEmpty()) {
            return
        }
        mPageExposeDelayJob = runBlock {
            "pageExposeTask running pageName: $pageName, curPageName: $mCurPageName"
            // step1.遍历拿出所有的 triggers，并在组装好数据后，根据页面名字 pageName 匹配上
            DaiStrategyManager.getDaiStrategies().filter {
                with(DaiStrategyHelper) { it.value.strategyFreqAvailable() }
            }.forEach strategies@{ strategyEntry ->
                val curStrategy = strategyEntry.value
                curStrategy.triggers.forEach {
                    // The URL replaces the page name only for names in PAGE_URL_MATCH_SET when a
                    // URL is given. Example: "page_hybriddefault" with a URL is matched by that
                    // URL.
                    val curMatchPageName = if (url.isNullOrBlank() || !PAGE_URL_MATCH_SET.contains(
                            pageName
                        )
                    ) {
                        pageName
                    } else {
                        url
                    }
                    "pageExposeTask matchPage: $curMatchPageName"
                    // Only page-view triggers are considered for exposures.
                    if (it.eventId == DaiTriggerEvent.DaiTriggerPv.eventId && matchPage(
                            it,
                            curMatchPageName
                        )
                    ) {
                        //页面匹配（页面展现）且（事件ID）
                        // 定时任务，延时
                        val delayMillis = it.delay
                        // delay suspends rather than blocking, so queued event work can use the
                        // thread meanwhile. Matching triggers are handled in turn, so their delays
                        // add up.
                        delay(delayMillis)
                        val monitorArgs =
                            DaiMonitor.generateMonitorArgs(curStrategy, curStrategy.uuid, "triggered")
                        monitorArgs["delay"] = delayMillis.toString()
                        DaiMonitor.commitUTEvent(monitorArgs)
                        DaiMonitor.submitDpSuccess(monitorArgs)
                        "pageExposeTask delay finished! pageName: $pageName, curPageName: $mCurPageName"
                        // 执行计算和查询
                        val runCompute = runCompute(curStrategy, it)
                        if (runCompute) {
                            // The fire count is raised before the action runs, so frequency checks
                            // see it at once.
                            with(DaiStrategyHelper) { curStrategy.increaseTime() }
                            //符合策略，回到主线程，进行策略执行。
                            withContext(Dispatchers.Main) {
                                DaiStrategyManager.handleStrategyAction(curStrategy)
                            }
                            // Leaves only the current strategy's trigger loop. Other strategies
                            // are still scanned, so each strategy fires at most once per exposure.
                            return@strategies
                        }
                    }
                }
            }
        }
        "addPageExposeTask Job: $mPageExposeDelayJob"
    }

    /**
     * Entry point for tracking events: it queues matching on the single-thread dispatcher and
     * returns at once. At most one strategy is run per event.
     */
    fun handleDaiCompute(
        aPageName: String?, /*trace*/
        aEventID: Int, /*trace*/
        aArg1: String?, /*trace*/
        aArg2: String?, /*trace*/
        aArg3: String?, /*trace*/
        aPluginLogMap: Map<String, String>? /*trace*/
    ) {
        "add UT Event to singleChannel page: $aPageName, eventID: $aEventID, arg1: $aArg1"
        //协程执行数据库查询。
        runBlock {
            "UT Event running page: $aPageName, eventID: $aEventID, arg1: $aArg1"
            //step1 根据抛出的eventId，page，arg1，argslist来确定是否有匹配的trigger。
            val matchTrigger = matchTrigger(
                aPageName,
                aEventID,
                aArg1,
                aArg2,
                aArg3,
                aPluginLogMap
            )
            if (matchTrigger != null) {
                "isTriggerMatch: ${matchTrigger.uuid}"
                // 取出策略
                val daiStrategyByTrigger = DaiStrategyManager.getDaiStrategyByTrigger(matchTrigger)
                // 策略非 null
                if (daiStrategyByTrigger != null && with(DaiStrategyHelper) { daiStrategyByTrigger.strategyFreqAvailable() }) {
                    val monitorArgsMap = DaiMonitor.generateMonitorArgs(
                        daiStrategyByTrigger,
                        daiStrategyByTrigger.uuid, "triggered"
                    )
                    DaiMonitor.commitUTEvent(monitorArgsMap)
                    DaiMonitor.submitDpSuccess(monitorArgsMap)
                    // 执行计算和查询
                    val runCompute = runCompute(daiStrategyByTrigger, matchTrigger)
                    if (runCompute) {
                        with(DaiStrategyHelper) { daiStrategyByTrigger.increaseTime() }
                        //符合策略，回到主线程，进行策略执行。
                        withContext(Dispatchers.Main) {
                            // Strategy actions always run on the main thread, after the check on
                            // the worker thread.
                            DaiStrategyManager.handleStrategyAction(daiStrategyByTrigger)
                        }
                        return@runBlock
                    }
                }
            }
        }
    }

    /**
     * Called from the single-thread dispatcher in this object, except through querySqlCondition,
     * which runs on the caller's thread.
     */
    @Throws(Exception::class)
    private fun query(queryString: String): Cursor {
        return DBInstance.query(queryString)
    }
}
