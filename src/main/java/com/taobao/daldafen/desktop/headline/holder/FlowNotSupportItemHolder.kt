/*
 * Fallback holder for flow items of unknown view type, showing the item's title as plain text.
 */
package com.taobao.daldafen.desktop.headline.holder

import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.icbu.app.seller.R
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineNotSupportVO

class FlowNotSupportItemHolder(
    parent: ViewGroup
) : FlowItemHolder<HeadlineNotSupportVO>(R.layout.headline_flow_not_support_item, parent) {
    /**
     * Looked up once here so that each rebind only sets the text.
     */
    val itemText: TextView = itemView.findViewById(R.id.item_text)

    override fun bindData(data: HeadlineNotSupportVO, channelId: String, position: Int) {
        itemText.text = data.title.toString()
    }
}
