/*
 * Holder for the no-more row, created for view type -2; bindData is empty because the layout is
 * static.
 */
package com.taobao.daldafen.desktop.headline.holder

import android.view.ViewGroup
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.FlowNoMoreItemData

/**
 * 没有更多了的样式
 */
class FlowNoMoreItemHolder(parent: ViewGroup) : FlowItemHolder<FlowNoMoreItemData>(R.layout.headline_flow_no_more_item, parent) {
    override fun bindData(data: FlowNoMoreItemData, channelId: String, position: Int) {
    }
}
