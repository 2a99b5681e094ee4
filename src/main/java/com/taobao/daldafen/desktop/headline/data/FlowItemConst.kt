/*
 * Integer item-type codes for flow list entries: negative values mark the loading and end-of-list
 * rows, zero marks unsupported data, and positive values mark content cards.
 */
package com.taobao.daldafen.desktop.headline.data

/**
 * FlowITem type对应常量表
 */
class FlowItemConst {
    companion object ItemType {
        const val TYPE_LOADING = -1

        const val TYPE_NO_MORE = -2

        const val TYPE_NOT_SUPPORT = 0

        const val TYPE_ARTICLE = 1

        const val TYPE_VIDEO = 2

        const val TYPE_SHORT_VIDEO = 3

        const val TYPE_LIVE_PREVIEW = 4

        const val TYPE_LIVE = 5

        const val TYPE_EAST_BANNER = 6
    }
}
