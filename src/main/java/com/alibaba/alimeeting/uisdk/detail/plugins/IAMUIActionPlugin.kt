/*
 * Base for more-menu plugins. Callers read getPluginConfig, which reuses one cached config that
 * the subclass updates in place. notifyPluginChanged sets the navigation bar's plugin status
 * LiveData to true.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins

import android.content.Context
import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData

import com.alibaba.alimeeting.uisdk.detail.widget.AMUINavigationBarManager

/**
 * More菜单项的插件接口定义
 */
abstract class IAMUIActionPlugin {

    companion object {
        const val PRIORITY_USER = 100
    }
    private var pluginConfig: AMUIPluginConfig? = AMUIPluginConfig()

    abstract fun getPriority(): Int

    open fun release() {}

    /**
     * The value is set only when the LiveData is mutable, and LiveData requires setValue to be
     * called on the main thread.
     */
    fun notifyPluginChanged() {
        (AMUINavigationBarManager.instance()?.getPluginStatusLiveData() as? MutableLiveData)?.value = true
    }

    /**
     * 更新Plugin配置信息
     */
    abstract fun updatePluginConfig(context: Context, config: AMUIPluginConfig)

    /**
     * 获取配置
     */
    fun getPluginConfig(context: Context): AMUIPluginConfig {
        // The same object is reused on every call, so any field that updatePluginConfig leaves
        // unset keeps its earlier value.
        val c: AMUIPluginConfig = pluginConfig ?: AMUIPluginConfig()
        updatePluginConfig(context, c)
        pluginConfig = c
        return c
    }

    /**
     * 获取插件ID
     */
    abstract fun getPluginId(): String

    /**
     * 点击事件
     */
    abstract fun onClicked(parentActivity: FragmentActivity?, view: View)
}
