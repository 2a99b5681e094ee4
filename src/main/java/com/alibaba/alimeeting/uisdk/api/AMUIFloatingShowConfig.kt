package com.alibaba.alimeeting.uisdk.api

/**
 * radius 浮窗圆角
 * startX 浮窗显示x
 * startY 浮窗显示Y
 * with 浮窗显示宽
 * height 浮窗显示 高度
 */
class AMUIFloatingShowConfig(
    val with: Int,
    val height: Int,
    val radius: Float,
    val startX: Int,
    val startY: Int
)
