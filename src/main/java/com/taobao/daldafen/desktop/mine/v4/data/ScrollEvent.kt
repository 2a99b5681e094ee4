/*
 * Holds a vertical scroll offset that can be changed after creation.
 */
package com.taobao.daldafen.desktop.mine.v4.data

data class ScrollEvent(var scrollY: Float)
