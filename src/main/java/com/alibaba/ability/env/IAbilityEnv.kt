package com.alibaba.ability.env

import android.content.Context
import com.alibaba.ability.MegaUtils
import com.alibaba.ability.hub.AbilityHubAdapter
import java.lang.ref.WeakReference

/**
 * Ability 环境上下文的接口
 */
interface IAbilityEnv {

    /**
     * 业务唯一标识
     */
    var businessID: String

    /**
     * 通道对外呈现的 namespace
     */
    val namespace: String

    /**
     * Hub 适配器
     */
    var adapter: AbilityHubAdapter?

    /**
     * 上下文对象，使用弱引用持有
     */
    var contextRef: WeakReference<Context>?

    /**
     * 业务环境自定义
     */
    var userEnvRef: Any?

    /**
     * 获取内部使用的 Context
     * @return Context
     */
    val context: Context?
        get() {
            // An unset or collected reference falls back to the app context, so this returns null
            // only when getAppContext does.
            var context: Context? = contextRef?.get()
            if (null == context) {
                context = MegaUtils.getAppContext()
            }
            return context
        }

    /**
     * 设置 Context
     * @param context 上下文对象
     * @return Ability 环境上下文
     */
    fun withContext(context: Context?): IAbilityEnv {
        // A null context is ignored and keeps any earlier reference.
        if (null != context) {
            contextRef = WeakReference(context)
        }
        return this
    }

    /**
     * 设置实例 Data
     * @param data 自定义数据对象
     * @return Ability 环境上下文
     */
    fun withUserEnv(data: Any?): IAbilityEnv {
        // Unlike withContext, passing null here clears the stored data.
        userEnvRef = data
        return this
    }

    /**
     * 获取 Data
     * @return T 自定义数据
     */
    fun <T> getUserEnv(): T? {
        // The unchecked cast does not catch a type mismatch; it surfaces where the caller uses the
        // value.
        return userEnvRef as? T
    }

    /**
     * 更新 BusinessID
     * @param bizID 新的业务 ID
     */
    fun updateBusinessID(bizID: String) {
        this.businessID = bizID
    }
}
