/*
 * Base for flow row holders: it inflates the given layout against the parent, and subclasses bind
 * one typed flow item with its channel and position.
 */
package com.taobao.daldafen.desktop.headline.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.daldafen.desktop.headline.data.vo.HeadlineFlowVO
import com.taobao.daldafen.desktop.mine.v4.tools.inflate

abstract class FlowItemHolder<T: HeadlineFlowVO>(viewId: Int, parent: ViewGroup) : RecyclerView.ViewHolder(parent.context.inflate(viewId, parent, false)) {
    abstract fun bindData(data: T, channelId: String, position: Int)
}
