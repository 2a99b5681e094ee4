/*
 * Fans each log call out to the registered ITLogAdapter instances, in the order they were
 * registered. Adapters are added and removed at runtime. Each of d, e, i and w wraps the matching
 * adapter call in dispatch. dispatch reports any throwable to PopLayerLog.dealException instead of
 * letting it reach the caller.
 */
package com.alibaba.icbu.alisupplier.poplayer.tracker

import com.alibaba.poplayer.utils.PopLayerLog

object TLogManager {

    /**
     * The order of this list is the order in which adapters receive each message.
     */
    private var mAdapterList = mutableListOf<ITLogAdapter>()

    private fun dispatch(onAdapter: (ITLogAdapter) -> Unit) {

        // One try wraps the whole loop, so a throw from one adapter skips the adapters after it
        // for that message.
        try {
            for (adapter in mAdapterList) {
                onAdapter(adapter)
            }
        } catch (e: Throwable) {
            PopLayerLog.dealException("TLogManager.dispatch.error." , e)
        }
    }

    fun registerTLogAdapter(tLogAdapter: ITLogAdapter) {
        // Duplicates, judged by equals, are ignored, so an adapter registered twice still gets
        // each message once.
        if (!mAdapterList.contains(tLogAdapter)) {
            mAdapterList.add(tLogAdapter)
        }

        PopLayerLog.Logi("TLogManager.registerTLogAdapter: $tLogAdapter")

    }

    fun unRegisterTLogAdapter(tLogAdapter: ITLogAdapter) {
        // Removing an adapter that was never registered leaves the list unchanged.
        mAdapterList.remove(tLogAdapter)

        PopLayerLog.Logi("TLogManager.unRegisterTLogAdapter: $tLogAdapter")
    }

    fun d(tag: String?, msg: String?) {
        dispatch {
            it.d(tag, msg)
        }

    }

    fun e(tag: String?, msg: String?, th: Throwable?) {
        dispatch {
            it.e(tag, msg, th)
        }

    }

    fun i(tag: String?, msg: String?) {
        dispatch {
            it.i(tag, msg)
        }
    }

    fun w(tag: String?, msg: String?, th: Throwable?) {
        dispatch {
            it.w(tag, msg, th)
        }

    }

}
