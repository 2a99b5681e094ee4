/*
 * Named cache modes; the enum carries no behaviour of its own.
 */
package com.alibaba.intl.android.metapage.util

enum class CachePolicy {
    CACHE_ENABLE,

    CACHE_ENABLE_BY_NETWORK,

    // 强制使用缓存
    CACHE_ONLY,

    // 不使用缓存
    CACHE_FORBIDDEN,

    // 最优先使用缓存
    CACHE_FIRST
}
