/*
 * Spaces the items of a two-column staggered RecyclerView grid. Full-span items get no offset;
 * other items get the outer margin on their outer side, half the center gap on their inner side,
 * and a top gap. Margins come from dimension resources through overridable getters, and shrink
 * when a DinamicX widget is too wide for two columns to fit.
 */
package com.alibaba.intl.android.metapage.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.alibaba.icbu.app.seller.R
import com.alibaba.intl.android.metapage.util.ViewUtils
import com.taobao.android.dinamicx.DXRootView

open class GridItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Views laid out by other layout managers keep whatever offsets outRect already holds.
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val lp = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            var pageMarginHorizontal = getPageMarginHorizontal(parent)
            var pageMarginCenter = getPageMarginCenter(parent)
            if (lp.isFullSpan) {
                outRect.top = 0
                outRect.bottom = 0
                outRect.left = 0
                outRect.right = 0
            } else {
                val dxRootView =
                    ViewUtils.getChildInstance(view, DXRootView::class.java)
                // The width comes from the DinamicX root found inside the item; if there is none,
                // or its width is not positive, the resource margins stay.
                dxRootView?.expandWidgetNode?.also {
                    val layoutWidth = it.layoutWidth
                    if (layoutWidth > 0) {
                        // Example: a parent width of 1080, a widget width of 510 and margins of 30
                        // and 20 give 1080 - 1020 - 60 - 20 = -20. The leftover 60 is then split
                        // into thirds, giving 22 outer and 16 center.
                        if (parent.width - layoutWidth * 2 - 2 * pageMarginHorizontal - pageMarginCenter < 0) {
                            // 两列放不下时缩小边距
                            pageMarginHorizontal =
                                (parent.width - layoutWidth * 2) / 3 + 2f
                            pageMarginCenter = ((parent.width - layoutWidth * 2) / 3).toFloat() - 4
                        }
                    }
                }

                // Any span index other than 0 is treated as the right column.
                if (lp.spanIndex == 0) {
                    outRect.left = pageMarginHorizontal.toInt()
                    outRect.right = (pageMarginCenter / 2).toInt()
                } else {
                    outRect.left = (pageMarginCenter / 2).toInt()
                    outRect.right = pageMarginHorizontal.toInt()
                }
                outRect.top = getItemMarginTop(view, parent, pageMarginCenter.toInt())
                outRect.bottom = 0
            }
        }
    }

    public open fun getPageMarginCenter(view: View): Float {
        return view.context.resources.getDimension(R.dimen.metapage_list_center_space)
    }

    open fun getPageMarginHorizontal(view: View): Float {
        return view.context.resources.getDimension(R.dimen.metapage_list_border_space)
    }

    public open fun getItemMarginTop(view: View, parent: RecyclerView, currentMargin: Int): Int {
        return currentMargin
    }
}
