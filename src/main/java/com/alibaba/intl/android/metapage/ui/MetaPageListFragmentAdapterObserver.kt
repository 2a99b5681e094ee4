/*
 * Debounces load-more: each adapter data change cancels any pending fragment.loadMoreTask and
 * posts it again 500 ms later on fragment.uiHandler.
 */
package com.alibaba.intl.android.metapage.ui

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView Adapter data observer
 */
class MetaPageListFragmentAdapterObserver(private val fragment: MetaPageListFragment) : RecyclerView.AdapterDataObserver() {
    override fun onChanged() {
        super.onChanged()
        // Removing first means a burst of changes leads to a single run.
        fragment.uiHandler.removeCallbacks(fragment.loadMoreTask)
        fragment.uiHandler.postDelayed(fragment.loadMoreTask, 500)
    }
}
