/*
 * Route interceptor that reports the action's schema to MtopFly.onRoute when ConfigManager enables
 * the feature, then hands the action to the next handler.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.hook

import android.nirvana.core.bus.route.ActionContext
import android.nirvana.core.bus.route.Before
import android.nirvana.core.bus.route.InvokeHandler

import com.alibaba.icbu.alisupplier.mtopfly.MtopFly
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.ConfigManager

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Before拦截处理
 */
class RouteBefore : Before {
    override fun before(handler: InvokeHandler?, actionContext: ActionContext?) {
        // If either argument is null, nothing is reported and invokeNext is not called.
        if (handler != null && actionContext != null) {
            if (ConfigManager.isMtopFlyEnable() && actionContext.schema != null) {
                // onRoute runs on a GlobalScope coroutine, so the route chain goes on at once
                // without waiting for it.
                GlobalScope.launch {
                    val schema: String = actionContext.schema
                    MtopFly.onRoute(schema, "[RouteBefore]")
                }
            }
            handler.invokeNext(actionContext)
        }
    }
}
