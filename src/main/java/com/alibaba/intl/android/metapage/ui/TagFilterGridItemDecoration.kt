/*
 * Removes the top margin from first-row items in a staggered grid and returns currentMargin
 * unchanged for every other item and for other layout managers.
 */
package com.alibaba.intl.android.metapage.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

open class TagFilterGridItemDecoration: GridItemDecoration() {

    override fun getItemMarginTop(view: View, parent: RecyclerView, currentMargin: Int): Int {
        if (parent.layoutManager is StaggeredGridLayoutManager) {
            val layoutManager = parent.layoutManager as StaggeredGridLayoutManager
            val childInfo = parent.findContainingViewHolder(view)
            // With a spanCount of 3, positions 0 to 2 get 0 and position 3 gets currentMargin. A
            // view without a holder yields NO_POSITION (-1), which is also below spanCount and so
            // gets 0.
            val childPos = childInfo?.absoluteAdapterPosition ?: RecyclerView.NO_POSITION

            //第一行 top 为 0，其余行使用 currentMargin
            return if (childPos < layoutManager.spanCount) {
                0
            } else {
                currentMargin
            }
        } else {
            return currentMargin
        }
    }
}
