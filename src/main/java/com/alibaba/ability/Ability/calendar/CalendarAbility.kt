/*
 * Routes an ability call by its api name to one of three abstract calendar operations, which a
 * subclass supplies.
 */
package com.alibaba.ability.Ability.calendar

import com.alibaba.ability.IAbility
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult

abstract class CalendarAbility : IAbility {
    override fun execute(
        api: String,
        context: IAbilityContext,
        params: Map<String, Any?>,
        callback: AbilityCallback
    ): ExecuteResult? {
        // Unknown api names give ErrorResult 501. Any Throwable thrown while dispatching becomes
        // ErrorResult 500 with its message, or an empty string when it has none. Errors reported
        // later through callback are not caught here.
        return try {
            when (api) {
                "addEvent" -> addEvent(context, params, callback)
                "checkEvent" -> checkEvent(context, params, callback)
                "removeEvent" -> removeEvent(context, params, callback)
                else -> ErrorResult("501")
            }
        } catch (t: Throwable) {
            ErrorResult("500", t.message ?: "")
        }
    }

    abstract fun addEvent(
        context: IAbilityContext?,
        params: Map<String, Any?>?,
        callback: AbilityCallback?
    ): ExecuteResult

    abstract fun checkEvent(
        context: IAbilityContext?,
        params: Map<String, Any?>?,
        callback: AbilityCallback?
    ): ExecuteResult

    abstract fun removeEvent(
        context: IAbilityContext?,
        params: Map<String, Any?>?,
        callback: AbilityCallback?
    ): ExecuteResult
}
