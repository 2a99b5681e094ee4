/*
 * Tracks a step-by-step trace chain and emits one FullLinkParam per step to MonitorManager. A
 * first step creates the context, stores it in a thread local and optionally in a caller map, and
 * emits with parent "-1" and code "1000". Later steps find the context, emit with the previous
 * step as parent and advance lastStepId. Any code other than "1000" ends the chain and clears the
 * stored context. The coordinator hooks carry the context from the thread that creates a runnable
 * to the thread that runs it.
 */
package com.taobao.taobao.message.monitor.export

import com.taobao.message.kit.provider.FullLinkParam
import com.taobao.message.kit.threadpool.BaseRunnable
import com.taobao.message.kit.threadpool.CoordinatorThreadSubscriber
import com.taobao.message.kit.util.MessageLog
import com.taobao.taobao.message.monitor.MonitorManager
import com.taobao.taobao.message.monitor.export.model.FirstStepFullLinkParam
import com.taobao.taobao.message.monitor.export.model.NormalStepFullLinkParam
import com.taobao.taobao.message.monitor.helper.TraceIdGenerateHelper
import java.util.concurrent.ConcurrentHashMap

object FullLinkManager : CoordinatorThreadSubscriber{

    /**
     * The key under which the context is stored in a caller-supplied callContext map.
     */
    private val FULL_LINK_CONTEXT_KEY : String = "message_monitor_full_link_context_key"
    private val threadLocalContext : ThreadLocal<FullLinkContext?> = ThreadLocal()
    /**
     * Holds the context captured for each runnable in runnableInit until beforeExecute removes it.
     */
    private val runnableContextCache : MutableMap<BaseRunnable, FullLinkContext> = ConcurrentHashMap()

    @JvmStatic
    fun firstStepFullLink(param : FirstStepFullLinkParam){
        firstStepFullLink(param, null)
    }

    /**
     * 一条实现全链路调用链的开始
     */
    @JvmStatic
    fun firstStepFullLink(param : FirstStepFullLinkParam, callContext : MutableMap<String, Any>?){
        var context : FullLinkContext = FullLinkContext()
        context.typeId = param.typeId
        context.traceType = param.traceType
        context.subTraceType = param.subTraceType
        // Each first step gets a fresh traceId derived from the userId.
        context.traceId = TraceIdGenerateHelper(param.userId).traceId
        context.lastStepId = param.stepId
        context.userId = param.userId
        context.needPersistence = param.needPersistence
        context.needLocalMonitor = param.needLocalMonitor

        // The context is stored in both places so that later steps find it, either on this thread
        // or through the same map.
        threadLocalContext.set(context)
        callContext?.put(FULL_LINK_CONTEXT_KEY, context)
        // Parent step "-1" and code "1000" mark the start of the chain.
        var fullLinkParam : FullLinkParam = FullLinkParam.Builder(param.typeId, context.traceId, param.traceType,
            param.subTraceType, param.stepId, "-1", "1000", 0)
            .userId(param.userId).needPersistence(context.needPersistence).needLocalMonitor(context.needLocalMonitor)
            .ext(param.ext).build()
        MonitorManager.fullLink(fullLinkParam);
    }

    @JvmStatic
    fun normalStepFullLink(param : NormalStepFullLinkParam){
        normalStepFullLink(param, null)
    }

    /**
     * 记录一条调用链
     */
    @JvmStatic
    fun normalStepFullLink(param : NormalStepFullLinkParam, callContext : MutableMap<String, Any>?){
        // A normal step without a prior first step, on this thread or in this map, is logged and
        // dropped.
        val context = getFullLinkContext(callContext)
        if(context == null) {
            MessageLog.e("MonitorManager", "context is null!!!")
            return
        }

        var fullLinkParam : FullLinkParam = FullLinkParam.Builder(context.typeId, context.traceId, context.traceType,
            context.subTraceType, param.stepId, context.lastStepId, param.code, 0)
            .userId(context.userId).needPersistence(context.needPersistence)
            .needLocalMonitor(context.needLocalMonitor).ext(param.ext)
            .tileExt(if(param.desc==null) null else mapOf(Pair("desc", param.desc!!)))
            .build()
        MonitorManager.fullLink(fullLinkParam)
        // The parent advances only after emitting. For example, first step "A" followed by step
        // "B" emits B with parent "A", and a later step "C" then gets parent "B".
        context.lastStepId = param.stepId

        if("1000" != param.code){
            // 代表流程结束，删除context
            MessageLog.i("MonitorManager", "param.code = " + param.code + ", begin remove FULL_LINK_CONTEXT_KEY")
            threadLocalContext.remove()
            callContext?.remove(FULL_LINK_CONTEXT_KEY)
        }
    }

    private fun getFullLinkContext(callContext : MutableMap<String, Any>?) : FullLinkContext?{
        // The map entry takes precedence over the thread-local context.
        var context : FullLinkContext? = callContext?.get(FULL_LINK_CONTEXT_KEY) as FullLinkContext?
        if(context == null){
            context = threadLocalContext.get()
            if(context != null){
                // Copying the thread-local context into the map lets later calls that pass this
                // map find it even on another thread.
                callContext?.put(FULL_LINK_CONTEXT_KEY, context)
            } else {
                return null
            }
        }
        return context
    }

    override fun runnableInit(runnable: BaseRunnable) {
        // Captures whatever context the thread calling runnableInit holds at that moment.
        var context : FullLinkContext? = threadLocalContext.get()
        if(context != null){
            runnableContextCache.put(runnable, context)
            MessageLog.i("BaseRunnable", "threadLocal contains fullLinkContext, runnableContextCache.size = " + runnableContextCache.size)
        }
    }

    override fun beforeExecute(runnable: BaseRunnable) {
        // Removing the entry means each captured context is installed at most once.
        val context : FullLinkContext? = runnableContextCache.remove(runnable)
        if(context == null) {
            // Clearing the context stops one left over from an earlier task on this thread from
            // being attached to this runnable's steps.
            threadLocalContext.remove()
            return
        }
        threadLocalContext.set(context)
        MessageLog.i("BaseRunnable", "runnableContextCache contains fullLinkContext, runnableContextCache.size = " + runnableContextCache.size)
    }
}
