/*
 * Holder for the loading row, created for view type -1; its layout needs no data, so binding does
 * nothing.
 */
package com.taobao.daldafen.desktop.headline.holder

import android.view.ViewGroup
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.FlowLoadingItemData

/**
 * 加载更多的样式
 */
class FlowLoadingItemHolder(
    parent: ViewGroup
) : FlowItemHolder<FlowLoadingItemData>(R.layout.headline_flow_loading_item, parent) {
    override fun bindData(data: FlowLoadingItemData, channelId: String, position: Int) {

    }
}
