/*
 * Adapts ItemTouchHelper to ItemDragTouchHelper. A long press starts a drag in any direction, and
 * swiping is turned off. Selection, moves and release are forwarded to the helper.
 */
package com.taobao.daldafen.desktop.tools.view

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemDragTouchHelperCallback(private val helper: ItemDragTouchHelper): ItemTouchHelper.Callback() {

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = true

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        //允许上下左右每个方向的拖动
        return makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0
        )
    }

    /**
     * Always returns true, so ItemTouchHelper treats every move as done whatever the helper does.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        helper.onItemMove(viewHolder, target)
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only active drags are forwarded as selections, and the end of a drag is reported through
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            viewHolder?.let {
                helper.onItemSelect(it)
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // This is skipped while RecyclerView is computing layout, so in that case the helper is
        // never told that the drag ended.
        if (!recyclerView.isComputingLayout) {
            helper.onItemClear(viewHolder)
        }
    }

}
