/*
 * Callback contract for page timing and toolbar or statistics events: implementers must supply
 * onPageStart and onPageEnd, while the custom, key and page event hooks default to doing nothing.
 */
package com.alibaba.alimeeting.uisdk.core

/**
 * 页面时长监听接口与Toolbar点击事件监听
 */
interface IAMUIPageTrackerAdapter {
    /** Page-Start */
    fun onPageStart(obj: Any?, pageName: String)

    /** Page-End*/
    fun onPageEnd(obj: Any?, pageName: String)

    /** 自定义统计  */
    fun onCustomEvent(module: String, event: String, params: java.util.HashMap<String, String>? = null) {

    }

    /**
     * toolbar关键按钮点击事件
     * @param module
     * @param event 事件名称
     */
    fun onMeetingKeyEvent(module: String, event: String) {

    }

    fun onPageEvent(module: String, event: String, params: Map<String, String>? = null) {
    }
}
