/*
 * Holds one operation menu entry's id, title, colour, type and spacing.
 */
package com.alibaba.alimeeting.uisdk.detail.plugins.member

class AMUIOperateMenu(
    val menuId: Int,
    val title: String,
    val titleColor: Int,
    val menuType: AMUIOperateMenuType,
    val configValue: Boolean = false,
    val spaceHeightDp: Int = 10
)
