/*
 * Flow entry whose only addition is reporting the end-of-list type, TYPE_NO_MORE.
 */
package com.taobao.daldafen.desktop.headline.data

import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO

/**
 * 已为最底部的itemdata
 */
class FlowNoMoreItemData  : HeadlineFlowVO() {
    override val itemType: Int
        get() = FlowItemConst.TYPE_NO_MORE
}
