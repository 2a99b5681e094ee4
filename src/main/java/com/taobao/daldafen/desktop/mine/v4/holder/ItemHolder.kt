/*
 * Base for these row holders: it inflates the given layout against parent without attaching it.
 * Each subclass fills those views from one ItemData subtype in bindData.
 */
package com.taobao.daldafen.desktop.mine.v4.holder

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.taobao.daldafen.desktop.mine.v4.data.ItemData
import com.taobao.daldafen.desktop.mine.v4.tools.inflate

abstract class ItemHolder<T : ItemData>(viewId: Int, parent: ViewGroup) :
    RecyclerView.ViewHolder(parent.context.inflate(viewId, parent, false)) {
    abstract fun bindData(data: T)
}
