/*
 * Base for list items: each subclass returns one of the ItemType codes below so that a view can be
 * chosen per item.
 */
package com.taobao.daldafen.desktop.mine.v4.data

abstract class ItemData {

    companion object ItemType {
        const val TYPE_LOAD_FAILED = 1
        const val TYPE_MEMBER_EQUITY = 2
        const val TYPE_TASK_LIST = 3
        const val TYPE_STAR_LEVEL = 4
        const val TYPE_EQUITY_LIST = 5
        const val TYPE_PROPERTY = 6
        const val TYPE_FUNCTION = 7
        const val TYPE_EAST_BANNER = 8
    }

    abstract fun getViewType(): Int

}
