package com.alibaba.alimeeting.uisdk.api

/**
 * Margins in pixels that a floating window keeps from the screen's edges.
 */
class AMUIEdgeInsets(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)
