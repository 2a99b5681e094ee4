/*
 * Holds a card's pinned flag and view count for display.
 */
package com.taobao.daldafen.desktop.headline.data.vo

data class HeadlineCardStateVO(
    val isTop: Boolean,
    val viewCount: Int,
)
