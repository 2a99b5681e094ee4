package com.alibaba.ability.env

import android.view.View
import java.lang.ref.WeakReference

/**
 * Ability 上下文运行环境接口
 */
interface IAbilityContext {
    /**
     * 能力环境
     */
    var env: IAbilityEnv?

    /**
     * 页面 ID
     */
    var pageId: String?

    /**
     * 绑定 ID
     */
    var bindingID: String?

    /**
     * 用户上下文对象 UserContext
     */
    var userContext: Any?

    /**
     * 用户自定义数据Map
     */
    var userDataMap: MutableMap<String, Any>?

    /**
     * 获取引擎发起调度发起的 View
     */
    val invokeView: View?
        get() {
            return invokeViewRef?.get()
        }

    /**
     * 引擎发起调度发起的 View
     */
    var invokeViewRef: WeakReference<View>?

    /**
     * 获取环境上下文对象 Ability 环境 Env
     * 未设置时创建 businessID 为 unknown 的实例
     */
    val abilityEnv: IAbilityEnv
        get() {
            // env is an open var, so it is copied to a local before the null check. The fallback
            // is stored so that later reads return the same instance.
            var currentEnv = env
            if (currentEnv == null) {
                currentEnv = AbilityEnv("unknown")
                env = currentEnv
            }
            return currentEnv
        }

    /**
     * 获取用户自定义数据对象
     * @param key 键
     */
    fun <T> getUserData(key: String): T? {
        // The cast to an erased T is unchecked, so a value of the wrong type is not turned into
        // null. It fails only where the caller uses it.
        return userDataMap?.get(key) as? T
    }

    /**
     * 设置用户自定义数据对象
     * @param key 键
     * @param data 值
     */
    fun withUserData(key: String, data: Any): IAbilityContext {
        if (null == userDataMap) {
            userDataMap = mutableMapOf()
        }
        userDataMap!!.put(key, data)
        return this
    }

    /**
     * 设置view
     * @param view
     */
    fun withInvokeView(view: View?): IAbilityContext {
        // A null view leaves any earlier reference in place instead of clearing it.
        view?.let {
            invokeViewRef = WeakReference(view)
        }
        return this
    }

    /**
     * Ability 性能追踪（Trace）能力
     */
    val tracer: PerfTracer
}
