package com.alibaba.alimeeting.uisdk.core.skeleton

/**
 * A page that reports its own name to the page tracker.
 */
interface IAMUINamedPage {
    fun getPageName(): String
}
