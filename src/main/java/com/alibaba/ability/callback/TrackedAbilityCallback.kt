/*
 * Extends AbilityCallback so that, when the garbage collector finalizes an instance, the listener
 * receives InternalResult(99) on the main thread.
 */
package com.alibaba.ability.callback

import com.alibaba.ability.MegaUtils
import com.alibaba.ability.result.InternalResult

/**
 * 可追踪的能力通道回调，实例被回收时会在主线程分发内部结果
 */
class TrackedAbilityCallback(listener: IOnCallbackListener) : AbilityCallback(listener) {
    /**
     * Kept here because the base class holds its listener privately.
     */
    private val listener: IOnCallbackListener? = listener

    /**
     * 实例被回收时，向监听者分发内部结果 99
     */
    @Throws(Throwable::class)
    fun finalize() {
        MegaUtils.runOnMain({
            listener?.onCallback(InternalResult(99))
        }, -1)
    }
}
