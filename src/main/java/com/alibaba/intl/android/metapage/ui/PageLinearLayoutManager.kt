/*
 * A LinearLayoutManager that can keep extra pages laid out beyond the visible area. When an
 * offscreen page limit is set, the extra space on each side is that many page sizes, a page being
 * the width or height minus padding along the orientation. IndexOutOfBoundsException thrown during
 * layout does not propagate.
 */
package com.alibaba.intl.android.metapage.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.intl.android.material.bar.OSUtils

/**
 * 具备缓存屏幕页能力的线性布局管理器
 */
open class PageLinearLayoutManager(context:Context?) : LinearLayoutManager(context) {

    companion object {
        /**
         * 缓存屏幕页数量的默认设置
         */
        private const val OFFSCREEN_PAGE_LIMIT_DEFAULT = -1
    }

    /**
     * 布局前后预先被缓存的屏幕页的数量
     */
    private var mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT

    /**
     * Example: a vertical list 1000 px tall with 50 px top and bottom padding and a limit of 2
     * gets 1800 px extra before and after.
     */
    override fun calculateExtraLayoutSpace(state:RecyclerView.State, extraLayoutSpace:IntArray) {
        super.calculateExtraLayoutSpace(state, extraLayoutSpace)

        if (mOffscreenPageLimit == OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace)
            return
        }

        val space = getPageSize() * mOffscreenPageLimit
        extraLayoutSpace[0] = space
        extraLayoutSpace[1] = space
    }

    override fun onLayoutChildren(recycler:RecyclerView.Recycler, state:RecyclerView.State) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e:IndexOutOfBoundsException) {
            OSUtils.ignoreRuntimeException(e)
        }
    }

    fun setOffscreenPageLimit(limit:Int) {
        // Values below 1 other than -1 are ignored and keep the current limit; an accepted value
        // triggers a new layout.
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            return
        }
        mOffscreenPageLimit = limit
        requestLayout()
    }

    private fun getPageSize():Int {
        return if (orientation == RecyclerView.HORIZONTAL) {
            val widthPadding = paddingLeft + paddingRight
            width - widthPadding
        } else {
            val heightPadding = paddingTop + paddingBottom
            height - heightPadding
        }
    }

}
