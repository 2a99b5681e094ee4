/*
 * Receives drag events for list items: the start of a drag, each move onto another item, and the
 * end of the drag.
 */
package com.taobao.daldafen.desktop.tools.view

import androidx.recyclerview.widget.RecyclerView

interface ItemDragTouchHelper {
    fun onItemSelect(viewHolder: RecyclerView.ViewHolder)
    fun onItemMove(srcViewHolder: RecyclerView.ViewHolder, targetViewHolder: RecyclerView.ViewHolder)
    fun onItemClear(viewHolder: RecyclerView.ViewHolder)
}
