package com.alibaba.icbu.alisupplier.mtopfly

import com.alibaba.icbu.alisupplier.mtopfly.inner.assist.CaptureManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.ConfigManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.RequestManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.RouteManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.hook.MtopFlyPageLifecycle
import com.alibaba.icbu.alisupplier.mtopfly.inner.hook.UCWebviewResInterceptor
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.taobao.monitor.impl.trace.DispatcherManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

object MtopFly {

    // 提供外部功能调用
    var bridge: IMtopFlyBridge? = null

    // Single thread that applies config changes one at a time, in arrival order.
    private val configDispatcher by lazy { Executors.newSingleThreadExecutor().asCoroutineDispatcher() }

    /**
     * Sets up routing only, with no bridge or config listener.
     */
    fun setupRouteManager() = RouteManager.setup()

    interface ConfigListener {
        /**
         *  配置变化回调
         *  @param configStr 新的配置字符串，为null代表未配置
         */
        fun onConfig(configStr: String?)
    }

    /**
     *  MtopFly启动，建议启动阶段调用
     *  @param bridge 交流桥梁（需要实现配置监听，Mtop配置）
     *  @param debug 是否开启调试日志
     *  @param assistGenerateConfig 是否开启标识Mtop生成配置信息
     */
    fun setup(bridge: IMtopFlyBridge, debug: Boolean = false, assistGenerateConfig: Boolean = false) {
        this.bridge = bridge
        LogUtil.setDebug(debug)
        CaptureManager.setDebug(assistGenerateConfig)
        RouteManager.setup()
        RequestManager.setup()
        // The listener is registered last, so route and request managers are already set up when a
        // config arrives.
        bridge.setConfigListener(object : ConfigListener {
            override fun onConfig(configStr: String?) {
                // Each config change runs in its own GlobalScope coroutine off the caller's
                // thread, on a single-thread dispatcher so changes apply in arrival order.
                GlobalScope.launch(configDispatcher) {
                    ConfigManager.onConfig(configStr)
                }
            }
        })
    }

    /**
     * 当触发路由时调用，schema required
     */
    fun onRoute(schema: String, from: String) {
        // Routes are ignored while config disables MtopFly.
        if (ConfigManager.isMtopFlyEnable()) {
            RouteManager.onRoute(schema, from)
        }
    }

    fun onEnvChange(event: String, info: String) {
        if (ConfigManager.isMtopFlyEnable()) {
            // The tag joins both parts, e.g. event "login" and info "ok" give "login/ok".
            RequestManager.cleanOnEnvChange("$event/$info")
            ConfigManager.trackCustomParams()
        }
    }

    /**
     * 启用APM增强的页面路由获取
     */
    fun useAPMEnhanceRouteAware() {
        // Does nothing when no dispatcher is registered under this name.
        DispatcherManager.getDispatcher("CUSTOM_PAGE_LIFECYCLE_DISPATCHER")?.addListener(MtopFlyPageLifecycle)
    }

    val uCWebviewResInterceptor get() = UCWebviewResInterceptor
}
