/*
 * Lists the UT trigger event kinds, pairing each numeric event id with its action name.
 */
package com.alibaba.icbu.alisupplier.dai.trigger

enum class DaiTriggerEvent(val eventId: Int, val eventAction: String) {
    /**
     * 按钮点击
     */
    DaiTriggerTap(2101, "tap"),

    /**
     * PV
     */
    DaiTriggerPv(2001, "pv"),

    /**
     * 自定义
     */
    DaiTriggerCustom(19999, "custom"),

    DaiTrigger2901(2901, "2901");
}
