/*
 * Routes an api name to one of two abstract device queries and turns any failure into an error
 * result, leaving the query bodies to subclasses such as Device.
 */
package com.alibaba.ability.Ability.device

import com.alibaba.ability.IAbility
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult

abstract class DeviceAbility : IAbility {
    override fun execute(
        api: String,
        context: IAbilityContext,
        params: Map<String, Any>,
        callback: AbilityCallback
    ): ExecuteResult? {

        return try {
            // Names are matched exactly, so any other api, including a different letter case,
            // returns ErrorResult "501" without calling a query.
            when (api) {
                "getNetworkType" -> {
                    getNetworkType(context, params, callback)
                }
                "getLevel" -> {
                    getLevel(context, params, callback)
                }

                else -> ErrorResult("501")
            }
        } catch (throwable: Throwable) {
            // Any Throwable from a query becomes ErrorResult "500" carrying its message, or an
            // empty string when the message is null, so query failures do not escape execute.
            ErrorResult("500", throwable.message ?: "")
        }
    }

    /**
     * 获取设备级别
     *
     * **OUT**
     *
     * @param{'summary'} string
     * @return {'high_end'} 高端设备
     * @return {'medium'} 中端设备
     * @return {'low_end'} 低端设备
     * @return {'unknown'} 未知状态
     */
    abstract fun getLevel(context: IAbilityContext?, params: Map<String, Any>?, callback: AbilityCallback?): ExecuteResult

    /**
     * 获取当前网络的类型
     *
     * **OUT**
     * @param{'networkType'} string 当前网络类型
     * @param{'networkAvailable'} bool 当前网络是否可用
     *
     * @returnParam{string} params.networkType  当前网络类型
     * @returnParam{bool} [params.networkAvailable]  当前网络是否可用
     */
    abstract fun getNetworkType(
        context: IAbilityContext?,
        params: Map<String, Any>?,
        callback: AbilityCallback?
    ): ExecuteResult

}
