/*
 * Tracks a RecyclerView's scroll position by summing dx and dy. The position is captured when a
 * drag starts, and when scrolling goes idle the helper reports top, bottom and the scroll end to
 * DaiScrollHelper. Each instance keeps its own position and throttle state, so it must be attached
 * to only one list.
 */
package com.alibaba.icbu.alisupplier.dai.helper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

open class RecyclerViewBXEventHelper(private val pageName: String, private val actionName: String = "") : RecyclerView.OnScrollListener() {

    /**
     * Minimum gap in milliseconds between passes of checkInterval; the first call always passes.
     */
    var mMinimumInterval = 200L
    /**
     * 0 means checkInterval has not run yet.
     */
    private var lastActionTimeStamp: Long = 0

    private var startPosX: Int = 0
    private var startPosY: Int = 0
    private var posX: Int = 0
    private var posY: Int = 0

    private fun checkInterval(): Boolean {
        val cur = System.currentTimeMillis()
        if (lastActionTimeStamp == 0L) {
            lastActionTimeStamp = cur
            return true
        }

        // The comparison is strict: with last=1000 and the default 200, cur=1200 fails and
        // cur=1201 passes.
        if (cur - lastActionTimeStamp > mMinimumInterval) {
            lastActionTimeStamp = cur
            return true
        }

        return false
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // These are sums of deltas since the listener was attached, not the list's absolute
        // offset; they are never reset.
        posX += dx
        posY += dy
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        when (newState) {
            RecyclerView.SCROLL_STATE_IDLE -> {
                // 停止滑动，即手指离开屏幕并且视图停止运动
                if (recyclerView.layoutManager is LinearLayoutManager) {
                    // Top is only detected for LinearLayoutManager and its subclasses, and only
                    // when item 0 is fully visible.
                    if ((recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition() == 0)
                        DaiScrollHelper.scrollToTop(pageName, actionName)
                }

                // checkInterval runs first and updates the timestamp on every idle, even when the
                // list can still scroll down, so the throttle measures time since the last idle
                // rather than since the last bottom report.
                if (checkInterval() && !recyclerView.canScrollVertically(1)) {
                    DaiScrollHelper.scrollToBottom(pageName, actionName)
                }
                // If the list goes idle without a preceding drag, the start values from the last
                // drag are used, or 0 before any drag.
                DaiScrollHelper.endScroll(pageName, actionName, posX, posY, startPosX, startPosY)
            }
            RecyclerView.SCROLL_STATE_DRAGGING -> {
                // 用户手指按住屏幕，触发滚动事件
                DaiScrollHelper.startScroll(pageName, actionName, posX, posY)
                // startScroll receives the current position before it is stored as the start, so
                // both describe the same point.
                startPosX = posX
                startPosY = posY
            }
            RecyclerView.SCROLL_STATE_SETTLING -> {
                // 滑动视图，手指抬起视图还在运动时
            }
        }
    }
}
