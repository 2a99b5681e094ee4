/*
 * Snaps an AMUIPagerGridLayoutManager grid to whole pages. attachToRecyclerView keeps the
 * RecyclerView and its minimum fling velocity. onFling turns a fast enough fling into a one-page
 * smooth scroll on the layout manager. For settling, the base SnapHelper asks the layout manager
 * for the snap view and the offset to that view's page origin. Each override returns a neutral
 * result when the layout manager is of another type.
 */
package com.alibaba.alimeeting.uisdk.detail.widget

import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import kotlin.math.abs

/**
 * Snaps an AMUIPagerGridLayoutManager grid to whole pages: a fling turns one page, a slow drag
 * settles on the page that shows most.
 */
class AMUIPagerGridSnapHelper : SnapHelper() {

    private var recyclerView: RecyclerView? = null

    private var minFlingVelocity = 0

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        if (recyclerView != null) {
            // The platform's scaled threshold; onFling lets slower flings through untouched by
            // returning false.
            minFlingVelocity = ViewConfiguration.get(recyclerView.context).scaledMinimumFlingVelocity
        }
    }

    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray {
        // Other layout managers get a zero offset, so no snap scroll happens.
        val manager = layoutManager as? AMUIPagerGridLayoutManager ?: return IntArray(2)
        return manager.getSnapOffset(manager.getPosition(targetView), IntArray(2))
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return (layoutManager as? AMUIPagerGridLayoutManager)?.findSnapView()
    }

    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        return RecyclerView.NO_POSITION
    }

    override fun onFling(velocityX: Int, velocityY: Int): Boolean {
        val manager = recyclerView?.layoutManager as? AMUIPagerGridLayoutManager ?: return false
        // Only the velocity along the scroll axis counts; a horizontal grid reads velocityX and
        // ignores velocityY.
        val velocity = if (manager.canScrollHorizontally()) velocityX else velocityY
        if (abs(velocity) < minFlingVelocity) {
            return false
        }
        // A positive velocity turns to the next page and a negative one to the previous page.
        if (velocity > 0) {
            manager.smoothNextPage()
        } else {
            manager.smoothPrePage()
        }
        // Returning true tells RecyclerView that the fling was consumed here.
        return true
    }
}
