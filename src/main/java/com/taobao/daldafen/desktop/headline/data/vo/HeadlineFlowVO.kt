/*
 * Common parent that lets one feed list hold every card kind as a single type.
 */
package com.taobao.daldafen.desktop.headline.data.vo

/**
 * 视图类型，决定一个item所占用的viewType
 */
abstract class HeadlineFlowVO {

    abstract val itemType: Int
}
