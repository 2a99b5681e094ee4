/*
 * Flow entry whose only addition is reporting the loading item type, TYPE_LOADING.
 */
package com.taobao.daldafen.desktop.headline.data

import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO

/**
 * 加载loading类型的item data
 */
class FlowLoadingItemData : HeadlineFlowVO() {
    override val itemType: Int
        get() = FlowItemConst.TYPE_LOADING
}
