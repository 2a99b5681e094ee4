package com.alibaba.ability.callback

import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult

/**
 * 能力通道回调
 */
open class AbilityCallback(private val listener: IOnCallbackListener) {

    /**
     * 执行成功回调
     * @param result 具体的执行结果
     */
    fun callback(result: ExecuteResult) {
        // All four entry points forward to the same onCallback, so the listener can tell success,
        // error, finish and ongoing results apart only by their type.
        listener.onCallback(result)
    }

    /**
     * 执行失败回调
     * @param result 错误结果
     */
    fun errorCallback(result: ErrorResult) {
        listener.onCallback(result)
    }

    /**
     * 执行完成回调
     * @param result 完成结果
     */
    fun finishCallback(result: FinishResult) {
        listener.onCallback(result)
    }

    /**
     * 执行中回调
     * @param result 执行中结果
     */
    fun ongoingCallback(result: ExecutingResult) {
        listener.onCallback(result)
    }
}
