package com.alibaba.alimeeting.uisdk.utils

/**
 * Height of a bottom sheet in pixels, and whether its content must scroll because the height was
 * capped below the one asked for.
 */
data class BottomSheetParam(val pxHeight: Int, val needScroll: Boolean)
