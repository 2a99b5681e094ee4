package com.alibaba.intl.android.metapage

/**
 * Switches of the meta page module.
 */
object MetaPageConfig {
    /** Whether debug builds show the page's debug info view. */
    @JvmStatic
    var isEnableDebugView: Boolean = false
}
