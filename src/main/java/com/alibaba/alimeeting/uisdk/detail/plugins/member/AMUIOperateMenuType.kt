package com.alibaba.alimeeting.uisdk.detail.plugins.member

/**
 * How an entry of a member's operation menu shows: a plain text item, an on/off switch, or an
 * empty spacer between groups.
 */
enum class AMUIOperateMenuType {
    TYPE_TEXT,
    TYPE_CONFIG_SWITCH,
    TYPE_SPACE
}
