/*
 * Tracks scrolling for the fragment. Every scroll-state change calls doLoadMore, and each scroll
 * adds dy to fragment.distanceY, which drives the toolbar alpha and the scroll-to-top button.
 */
package com.alibaba.intl.android.metapage.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView scroll event listener
 */
class MetaPageListFragmentRecyclerViewScrollListener(private val fragment: MetaPageListFragment) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        fragment.doLoadMore()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        if (!fragment.isViewAvailable()) {
            return
        }
        // At the very top, the running total restarts at zero before this step's dy is added.
        if (recyclerView.computeVerticalScrollOffset() == 0) {
            fragment.distanceY = 0
        }
        fragment.distanceY = fragment.distanceY + dy
        // Alpha changes only while distanceY is within a positive maximum offset; past it, the
        // last alpha stays.
        if (fragment.metaPageContainer != null && (fragment.getToolBarAlphaOffsetMax() ?: 0) > 0 && fragment.distanceY <= fragment.mToolBarAlphaOffsetMax!!) {
            fragment.metaPageContainer?.setToolBarAlpha(fragment.distanceY, fragment.mToolBarAlphaOffsetMax!!)
        }
        if (fragment.mImageScrollTop.isEnabled) {
            // When the button is enabled, it shows past 1.5 list heights (for example 1500 px for
            // a 1000 px list) and hides otherwise.
            if (fragment.distanceY > recyclerView.height * 1.5) {
                if (fragment.mImageScrollTop.visibility != View.VISIBLE) {
                    fragment.mImageScrollTop.visibility = View.VISIBLE
                }
            } else {
                if (fragment.mImageScrollTop.visibility != View.GONE) {
                    fragment.mImageScrollTop.visibility = View.GONE
                }
            }
        }
    }
}
