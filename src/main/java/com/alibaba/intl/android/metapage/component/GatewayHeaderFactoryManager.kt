/*
 * Maps gateway header names to Callables that produce their values on demand. It starts with one
 * that serialises the media library's video resource priority as JSON. getAllHeaders calls every
 * producer on each call, and getHeader calls just one. Any exception becomes a null value instead
 * of propagating.
 */
package com.alibaba.intl.android.metapage.component

import com.alibaba.fastjson.JSON
import com.alibaba.sdk.android.mediaplayer.utils.MediaLibUtil
import java.util.concurrent.Callable

/**
 * 网关自定义header管理：实现网关自定义的header.
 */
object GatewayHeaderFactoryManager {
    private const val HEADER_VID_RES_PRIORITY = "videoResourcePriority"

    private val headerFactoryMap: MutableMap<String, Callable<String?>> by lazy {
        mutableMapOf(
            HEADER_VID_RES_PRIORITY to Callable {
                kotlin.runCatching {
                    JSON.toJSONString(MediaLibUtil.getVideoResourcePriority())
                }.getOrNull()
            }
        )
    }

    fun getAllHeaders(): Map<String, String?> = headerFactoryMap.mapValues {
        kotlin.runCatching {
            it.value.call()
        }.getOrNull()
    }

    fun getHeader(headerKey: String) = kotlin.runCatching {
        headerFactoryMap[headerKey]?.call()
    }.getOrNull()

    /**
     * 注册header实现
     */
    fun registerHeaderFactory(headerKey: String, factory: Callable<String?>) {
        // Replaces any existing producer under the same key, including the built-in one.
        headerFactoryMap[headerKey] = factory
    }

}
