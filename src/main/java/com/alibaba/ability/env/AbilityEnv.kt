package com.alibaba.ability.env

import android.content.Context
import com.alibaba.ability.hub.AbilityHubAdapter
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Ability 环境上下文的实现类
 */
open class AbilityEnv @JvmOverloads constructor(override var businessID: String, nsp: String = "") : IAbilityEnv {

    /**
     * 通道所在的 namespace
     */
    override val namespace: String = nsp.lowercase(Locale.getDefault())

    /**
     * Hub 适配器
     */
    override var adapter: AbilityHubAdapter? = null

    /**
     * 上下文对象，使用弱引用持有
     */
    override var contextRef: WeakReference<Context>? = null

    /**
     * 自定义业务环境数据
     */
    override var userEnvRef: Any? = null
}
