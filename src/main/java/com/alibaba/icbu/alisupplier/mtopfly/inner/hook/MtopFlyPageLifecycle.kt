/*
 * Listens to APM custom page lifecycle events and acts only on page creation. When MtopFly is
 * enabled, a page listed as without-router triggers MtopFly.onRoute tagged "[Apm_lifecycle]", and
 * any other page name is reported to CaptureManager.OPEN when that is non-null.
 */
package com.alibaba.icbu.alisupplier.mtopfly.inner.hook

import com.alibaba.icbu.alisupplier.mtopfly.MtopFly
import com.alibaba.icbu.alisupplier.mtopfly.inner.assist.CaptureManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.control.ConfigManager
import com.alibaba.icbu.alisupplier.mtopfly.inner.util.LogUtil
import com.taobao.monitor.impl.processor.custom.Page
import com.taobao.monitor.impl.trace.CustomPageLifecycleDispatcher

/**
 * @Description: MtopFly页面生命周期监听
 */
object MtopFlyPageLifecycle : CustomPageLifecycleDispatcher.CustomPageLifecycle {
    override fun onPageCreate(page: Page?, params: MutableMap<String, Any>?, pageCreateTime: Long) {
        if (!ConfigManager.isMtopFlyEnable()) {
            return
        }

        // A null page or page name does nothing.
        page?.pageName?.run {
            // MtopFlyPage补偿触发
            if (ConfigManager.isWithoutRouterPage(this)) {
                LogUtil.OPEN?.d("[MtopFlyPageLifecycle] find without router page: $this")
                MtopFly.onRoute(this, "[Apm_lifecycle]")
            } else {
                // 路由未匹配到的页面记录
                CaptureManager.OPEN?.onNoConfigRoute(this)
            }
        }
    }

    /**
     * Appear, disappear and destroy events are ignored.
     */
    override fun onPageAppear(page: Page?, pageAppearTime: Long) {
    }

    override fun onPageDisappear(page: Page?, pageDisappearTime: Long) {
    }

    override fun onPageDestroy(page: Page?, pageDestroyTime: Long) {
    }
}
